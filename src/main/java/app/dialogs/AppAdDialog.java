/*
 * Dialog fragment that shows an app's name, description and icon. OK opens the target URL, while
 * close and cancel only dismiss. createInstance stores the values on the instance, and
 * onCreateView binds the views before populateViews writes those values into them.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.whatsmock.free.R;
import helpers.ShareHelper;

public class AppAdDialog extends BaseDialogFragment implements View.OnClickListener {


    private TextView descriptionView;
    private TextView appNameView;
    private ImageView iconView;

    private String description;
    private String appName;
    private int iconResId;
    private String targetUrl;

    private void bindViews(View root){
        appNameView = root.findViewById(R.id.tvAppName);
        descriptionView = root.findViewById(R.id.tvDescription);
        iconView = root.findViewById(R.id.ivAppIcon);
        root.findViewById(R.id.ibClose).setOnClickListener(this);
        root.findViewById(R.id.tvOk).setOnClickListener(this);
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    public static AppAdDialog createInstance(int dialogId, String appName, String description, int iconResId, String targetUrl){
        AppAdDialog dialog = new AppAdDialog();
        dialog.initArgs(dialogId, appName, description, iconResId, targetUrl);
        return dialog;
    }

    private void initArgs(int dialogId, String appName, String description, int iconResId, String targetUrl){
        this.requestCode = dialogId;
        this.appName = appName;
        this.description = description;
        this.iconResId = iconResId;
        this.targetUrl = targetUrl;
        dismissed = false;
    }

    /**
     * Any exception while filling the views is printed and the dialog is still shown. Views set
     * before the failure keep their values.
     */
    private void populateViews(){
        try {
            appNameView.setText(appName);
            descriptionView.setText(description);
            iconView.setImageResource(iconResId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        // Close and cancel share one branch.
        switch (v.getId()){
            case R.id.ibClose:
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvOk:
                try {
                    // An empty or null URL skips opening a link, and errors from opening it are
                    // printed. In every case OK then dismisses the dialog.
                    if (!TextUtils.isEmpty(targetUrl))
                        ShareHelper.openLink(getContext(), targetUrl);
                }catch (Exception e){
                    e.printStackTrace();
                }


                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_app_ad, container, false);
        bindViews(root);
        populateViews();
        return root;
    }
}
