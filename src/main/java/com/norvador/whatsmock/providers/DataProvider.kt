/*
 * Exposes contact rows from the Room database to other apps through a content provider, and query
 * is the only operation with an implementation. Two URI shapes are matched against the shared
 * companion UriMatcher: the whole contact table and a single contact by id. Each is answered with
 * a cursor from the contact DAO, which is registered for change notifications on the requested
 * URI.
 */
package com.norvador.whatsmock.providers

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.norvador.whatsmock.room.db.DatabaseManager

class DataProvider: ContentProvider() {

    /**
     * The matcher lives in the companion, so these registrations go into one shared matcher each
     * time an instance is created.
     */
    init {
        uriMatcher.addURI(authority, "contact", contactMatchCode)
        uriMatcher.addURI(authority, "contact/*", contactIdMatchCode)
    }


    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {

        // Without an attached context the database cannot be opened, so no cursor is returned.
        val context = context ?: return null

        var cursor: Cursor? = null

        // Any other URI matches neither code and leaves cursor null, which is returned as is.
        when (uriMatcher.match(uri)) {
            contactMatchCode -> {
                cursor = DatabaseManager.getInstance(context).getDatabase().contactDao().getAllContactsCursor()
            }
            contactIdMatchCode -> {
                // parseId reads the last path segment as a number, so a URI ending in contact/42
                // queries contact 42, and a non-numeric segment throws NumberFormatException.
                val contactId: Long = ContentUris.parseId(uri)
                cursor = DatabaseManager.getInstance(context).getDatabase().contactDao().getContactCursor(contactId)
            }
        }

        //Make sure that potential listeners are getting notified
        cursor?.setNotificationUri(context.contentResolver, uri)

        return cursor
    }


    override fun getType(uri: Uri): String? {
        TODO("Implement this to handle requests for the MIME type of " +
                "the dataat the given URI")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Implement this to handle requests to insert a new row.")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("Implement this to handle requests to delete one or more rows")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        TODO("Implement this to handle requests to update one or more rows.")
    }

    companion object {
        private val authority = "com.norvador.whatsmock.providers.ContentProvider"
        val contentUri: Uri = Uri.parse("content://$authority/contact")

        private const val contactMatchCode = 1
        private const val contactIdMatchCode = 2

        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }
}
