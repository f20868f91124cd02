package com.norvador.whatsmock

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.adapter.TabPagerAdapter
import app.fragments.ContactEditorFragment
import app.fragments.ConversationEditorFragment
import app.fragments.ProfileEditorFragment
import com.google.android.material.tabs.TabLayout
import com.norvador.whatsmock.free.R

// The UI text editor: one page each for the texts of the main screen, the chat and the contact profile; opened at the page PAGE
class UIEditorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ui_editor)
        val titles = listOf(getString(R.string.main_screen), getString(R.string.chat_screen), getString(R.string.profile_screen))
        val pager = findViewById<ViewPager>(R.id.vpEditor)
        // The fragment order must match the titles and the PAGE values: 0 is the main screen, 1
        // the chat, 2 the profile.
        pager.adapter = TabPagerAdapter(supportFragmentManager,
            listOf(ContactEditorFragment.newInstance(titles[0]), ConversationEditorFragment.newInstance(titles[1]),
                ProfileEditorFragment.newInstance(titles[2])), titles)
        findViewById<TabLayout>(R.id.tlEditor).setupWithViewPager(pager)
        // ViewPager clamps an out-of-range PAGE to the first or last page.
        pager.currentItem = intent.getIntExtra("PAGE", 0)
        findViewById<View>(R.id.ibBack).setOnClickListener { finish() }
        // The result is OK whether or not anything was edited.
        setResult(RESULT_OK)
    }
}
