/*
 * Starts a cursor loader with id 1 against DataProvider.contentUri when the activity is created.
 * Both the finished cursor and a reset are ignored.
 */
package com.norvador.whatsmock

import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.providers.DataProvider

class LoadDataActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_data)

        LoaderManager.getInstance(this).initLoader(1, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val uri = DataProvider.contentUri
        // The null arguments request all columns with no selection and the default sort order.
        return CursorLoader(applicationContext, uri, null, null, null, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {

    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }
}
