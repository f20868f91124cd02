/*
 * Runs conversation database work off the main thread. IntentService handles each Intent on its
 * worker thread, one at a time, and the action string selects LOAD, ADD, UPDATE or REMOVE. Each
 * branch reads its payload from extras and calls the matching DatabaseManager method. Only LOAD
 * answers, by sending the loaded list back through a ResultReceiver passed in the Intent.
 */
package com.norvador.whatsmock.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import com.norvador.whatsmock.room.db.DatabaseManager;
import com.norvador.whatsmock.room.entities.ConversationEntity;

import java.util.ArrayList;
import java.util.List;

public class ConversationIntentService extends IntentService {

    public ConversationIntentService() {
        super("ConversationIntentService");
    }

    private void insertConversation(ConversationEntity entity) {
        DatabaseManager.getInstance(getApplicationContext()).saveConversation(entity);
    }

    @SuppressLint("RestrictedApi")
    private void loadConversations(int contactId, ResultReceiver resultR) {
        // -1 is the default from onHandleIntent when no contact id extra was sent; in that case
        // nothing is loaded and no reply is sent.
        if (contactId == -1) return;

        DatabaseManager db = DatabaseManager.getInstance(getApplicationContext());
        // The contact id is passed to getConversationsByStatus to fetch the list.
        List<ConversationEntity> conversations = db.getConversationsByStatus(contactId);

        if (resultR != null) {
            Bundle bundle = new Bundle();
            // A null list leaves the bundle empty, so the receiver still gets a reply but without
            // the conversation key.
            if (conversations != null) {
                // The list is copied into an ArrayList because putParcelableArrayList only accepts
                // ArrayList.
                ArrayList<ConversationEntity> toSend = new ArrayList<>();
                toSend.addAll(conversations);
                bundle.putParcelableArrayList("com.fakecenter.whatsfakeapp.service.extra.CONVERSATION", toSend);
            }

            // Every reply carries result code -1, whether or not a list was found.
            resultR.send(-1, bundle);
        }
    }


    private void removeConversations(ArrayList<ConversationEntity> conversationEntities) {
        DatabaseManager db = DatabaseManager.getInstance(getApplicationContext());
        db.deleteConversations(conversationEntities);
    }

    private void updateConversations(ArrayList<ConversationEntity> conversationEntities) {
        DatabaseManager db = DatabaseManager.getInstance(getApplicationContext());
        db.updateConversations(conversationEntities);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                final String action = intent.getAction();
                if ("com.fakecenter.whatsfakeapp.service.action.LOAD".equals(action)) {
                    // A missing contact id yields -1, which loadConversations treats as no
                    // request.
                    int contactId = intent.getIntExtra("com.fakecenter.whatsfakeapp.service.extra.EXTRA_CONTACT_ID", -1);
                    loadConversations(contactId, intent.getParcelableExtra("com.fakecenter.whatsfakeapp.service.extra.LOAD_RECEIVER"));
                } else if ("com.fakecenter.whatsfakeapp.service.action.ADD".equals(action)) {
                    // ADD carries a single entity under the same key that UPDATE and REMOVE use
                    // for a list.
                    ConversationEntity conversation = intent.getParcelableExtra("com.fakecenter.whatsfakeapp.service.extra.CONVERSATION");
                    insertConversation(conversation);
                } else if ("com.fakecenter.whatsfakeapp.service.action.UPDATE".equals(action)) {
                    ArrayList<ConversationEntity> conversations = intent.getParcelableArrayListExtra("com.fakecenter.whatsfakeapp.service.extra.CONVERSATION");
                    updateConversations(conversations);
                } else if ("com.fakecenter.whatsfakeapp.service.action.REMOVE".equals(action)) {
                    ArrayList<ConversationEntity> conversations = intent.getParcelableArrayListExtra("com.fakecenter.whatsfakeapp.service.extra.CONVERSATION");
                    removeConversations(conversations);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
