/*
 * Dialog fragment with four status radio buttons that reports the chosen message status, with its
 * request code, to a listener when OK is pressed. createInstance stores the code and listener and
 * applies the cancelable flag before the dialog is shown.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ConversationEntity;

public class ConversationStatusDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface StatusSelectListener{
        void onStatusSelected(int dialogId, ConversationEntity.MessageStatus status);
    }

    private RadioButton waitingRadio;
    private RadioButton sentRadio;
    private RadioButton deliveredRadio;
    private StatusSelectListener listener;

    /**
     * Checks the buttons in order and falls back to SEEN when none of the first three is checked.
     * SEEN is therefore also the result when nothing is selected.
     */
    private ConversationEntity.MessageStatus selectedStatus(){
        if (waitingRadio.isChecked()){
            return ConversationEntity.MessageStatus.WAITING;
        }else if(sentRadio.isChecked()){
            return ConversationEntity.MessageStatus.SENT;
        }else if(deliveredRadio.isChecked()){
            return ConversationEntity.MessageStatus.DELIVERED;
        }else {
            return ConversationEntity.MessageStatus.SEEN;
        }
    }

    private void bindViews(View root){
        waitingRadio = root.findViewById(R.id.rbWaiting);
        sentRadio = root.findViewById(R.id.rbSent);
        deliveredRadio = root.findViewById(R.id.rbDelivered);
        RadioButton seenRadio = root.findViewById(R.id.rbSeen);
        root.findViewById(R.id.tvOk).setOnClickListener(this);
    }

    public static ConversationStatusDialog createInstance(int dialogId, StatusSelectListener listener, boolean isCancellable){
        ConversationStatusDialog dialog = new ConversationStatusDialog();
        dialog.initArgs(dialogId, listener);
        dialog.setCancelable(isCancellable);
        return dialog;
    }

    private void initArgs(int dialogId, StatusSelectListener listener){
        this.requestCode = dialogId;
        this.listener = listener;
        dismissed = false;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog before the listener runs, but only OK notifies it.
        dismiss();
        switch (v.getId()){
            case R.id.tvOk:
                if (listener != null){
                    listener.onStatusSelected(requestCode, selectedStatus());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_conversation_status_edit, container, false);
        bindViews(root);
        return root;
    }
}
