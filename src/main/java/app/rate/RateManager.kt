package app.rate

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import app.rate.RateDialog.RateCallback

/**
 * Counts app opens and keeps the first-open time in SharedPreferences, to decide when RateDialog
 * is shown. State lives in the singleton from getInstance.
 */
class RateManager {

    private val config: RateConfig = RateConfig()

    private var prefs: SharedPreferences? = null

    private var lastOpenTime: Long = 0L
    private var openCount: Int = 0
    private var canShowDialog: Boolean = true

    // Básico só vem o config padrão
    fun init(context: Context) = apply {
        // Every call counts as one open, so call once per launch. The first launch stores 1.
        prefs = context.getSharedPreferences("RatePreference", Context.MODE_PRIVATE)

        lastOpenTime = loadLastOpenTime()
        openCount = loadOpenCount()
        canShowDialog = loadCanShowDialog()

        openCount++

        // Se é a primeira abertura ele define o lastOpenTime
        if (lastOpenTime == 0L) {
            lastOpenTime = System.currentTimeMillis()
            saveLastOpenTime(lastOpenTime)
        }

        saveOpenCount(openCount)
    }

    // Configurar o mínimo de aberturas pra avaliar
    fun setMinOpenCount(count: Int): RateManager {
        config.setMinOpenCount(count)
        return this
    }

    // Configurar o mínimo de dias para avaliar
    fun setMinElapsedDays(days: Int): RateManager {
        // Converts days to ms, e.g. 7 becomes 604,800,000. toLong() comes first so the product
        // cannot overflow Int.
        config.setMinElapsedMillis(days.toLong() * 24 * 3600 * 1000)
        return this
    }

    // Intervalo de reavaliação em dias (não é guardado pelo config)
    fun setRetryIntervalDays(days: Int): RateManager {
        config.setRetryIntervalMillis(days.toLong() * 24 * 3600 * 1000)
        return this
    }

    // -------------------
    // Preference Getters
    // -------------------
    private fun getBooleanPref(key: String, defValue: Boolean): Boolean {
        // Before init, prefs is null and the default is returned.
        return prefs?.getBoolean(key, defValue) ?: defValue
    }

    private fun getIntPref(key: String): Int {
        return prefs?.getInt(key, 0) ?: 0
    }

    private fun getLongPref(key: String): Long {
        return prefs?.getLong(key, 0L) ?: 0L
    }

    // -------------------
    // Counters resets
    // -------------------
    private fun resetCounters() {
        // Reseta o TOTAL_OPEN e grava o horário atual
        val now = System.currentTimeMillis()
        this.lastOpenTime = now
        this.openCount = 0
        // Re-enables the prompt. A later rate click in the dialog turns it off again.
        this.canShowDialog = true

        saveLastOpenTime(now)
        saveOpenCount(openCount)
        // This resolves to the member, which updates both the field and the stored flag.
        setCanShowDialog(canShowDialog)
    }

    private fun putBooleanPref(value: Boolean, key: String) {
        try {
            // apply() writes asynchronously. Before init, prefs is null and nothing is saved.
            prefs?.edit()?.putBoolean(key, value)?.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun putIntPref(value: Int, key: String) {
        try {
            prefs?.edit()?.putInt(key, value)?.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun putLongPref(value: Long, key: String) {
        try {
            prefs?.edit()?.putLong(key, value)?.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun loadLastOpenTime(): Long {
        // Each key is shared by its load and save. Renaming one side loses the stored value.
        return getLongPref("LAST_OPEN_TIME")
    }

    private fun saveLastOpenTime(time: Long) {
        putLongPref(time, "LAST_OPEN_TIME")
    }

    private fun loadCanShowDialog(): Boolean {
        return getBooleanPref("CAN_SHOW_DIALOG", true)
    }

    private fun setCanShowDialog(value: Boolean) {
        this.canShowDialog = value
        putBooleanPref(value, "CAN_SHOW_DIALOG")
    }

    private fun loadOpenCount(): Int {
        return getIntPref("TOTAL_OPEN")
    }

    private fun saveOpenCount(count: Int) {
        putIntPref(count, "TOTAL_OPEN")
    }

    // -------------------
    // Abrir a dialog rate
    // -------------------
    private fun showRateDialog(activity: FragmentActivity, rateCode: Int,
                               listener: RateCallback?) {
        val rateDialog = RateDialog.newInstance(rateCode, config.getRateText(),
            config.getRateButtonText(), listener)
        rateDialog.setCancelable(false)
        rateDialog.show(activity.supportFragmentManager, RateDialog::class.java.simpleName)
    }

    companion object {
        @Volatile
        private var instance: RateManager? = null

        fun getInstance(): RateManager {
            // Double-checked locking on the @Volatile field gives one instance per process. init
            // must still be called, or prefs stays null.
            return instance ?: synchronized(this) {
                instance ?: run {
                    RateManager().also { instance = it }
                }
            }
        }

        /**
         * Reseta o TOTAL_OPEN e define o LAST_OPEN
         * pra considerar o horário atual (reseta o contador de tempo)
         */
        fun reset() {
            // Does nothing until getInstance has created the instance.
            instance?.resetCounters()
        }

        /**
         * Usado para setar a variável de canShowDialog para que a dialog não seja exibida novamente
         *
         * @param value boolean é visível ou não
         */
        fun setCanShowDialog(value: Boolean) {
            instance?.setCanShowDialog(value)
        }

        /**
         * Método principal
         * Método para verificar se é necessário mostrar ou não a Dialog de Avaliação
         */
        fun showIfNeeded(activity: FragmentActivity, rateCode: Int, listener: RateCallback?) {
            val manager = instance
            // Without an instance, or after a rate click, the dialog is never shown.
            if (manager == null || !manager.canShowDialog) return

            val openTimeOk = manager.openCount >= manager.config.getMinOpenCount()
            val elapsedTimeOk = (manager.lastOpenTime + manager.config
                .getMinElapsedMillis()) <= System.currentTimeMillis()
            // Either condition is enough. With defaults, that is 10 opens or 10 days since
            // lastOpenTime.
            if (openTimeOk || elapsedTimeOk) {
                manager.showRateDialog(activity, rateCode, listener)
                // Restarts both counters right after showing, so the next prompt needs a fresh
                // threshold.
                reset()
            }
        }

        fun showIfNeeded(activity: FragmentActivity) {
            // Uses code 0 and no callback.
            showIfNeeded(activity, 0, null)
        }
    }
}
