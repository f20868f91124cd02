/*
 * Message dialog with a title, a body and up to three buttons. It reports which button was tapped
 * to a ResultListener as POSITIVE, NEGATIVE or NEUTRAL, along with the request code. newInstance
 * sets the title, message and listener. Button labels must be set before onCreateView, because
 * bindViews reveals and wires a button only when its label is non-empty. Any tapped button
 * notifies the listener first and then dismisses.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.whatsmock.free.R;

public class TermsDialog extends BaseDialogFragment implements View.OnClickListener {

    private String title;
    private String message;
    /**
     * A null or empty label leaves the matching button with its layout visibility and without a
     * click listener.
     */
    private String positiveText = null, negativeText = null, neutralText = null;
    private ResultListener listener;

    /**
     * Result codes passed to onResult. For example, tapping the neutral button reports
     * (requestCode, 203).
     */
    public static final int POSITIVE = 201;
    public static final int NEGATIVE = 202;
    public static final int NEUTRAL = 203;

    public TermsDialog() {
    }

    private void bindViews(View view) {
        TextView tvPositive = (TextView) view.findViewById(R.id.tvPositive);
        TextView tvNegative = (TextView) view.findViewById(R.id.tvNegative);
        TextView tvNeutral = (TextView) view.findViewById(R.id.tvNeutral);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);

        tvTitle.setText(title);
        tvMessage.setText(message);

        // Only a non-empty label makes a button visible and clickable.
        if (!TextUtils.isEmpty(positiveText)) {
            tvPositive.setVisibility(View.VISIBLE);
            tvPositive.setOnClickListener(this);
            tvPositive.setText(positiveText);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setOnClickListener(this);
            tvNegative.setText(negativeText);
        }


        if (!TextUtils.isEmpty(neutralText)) {
            tvNeutral.setVisibility(View.VISIBLE);
            tvNeutral.setOnClickListener(this);
            tvNeutral.setText(neutralText);
        }
    }

    public static TermsDialog newInstance(int requestCode, String title, String message, ResultListener listener) {
        TermsDialog dialog = new TermsDialog();
        dialog.initArgs(requestCode, title, message, listener);
        return dialog;
    }

    private void initArgs(int requestCode, String title, String message, ResultListener listener) {
        this.requestCode = requestCode;
        this.title = title;
        this.message = message;
        this.listener = listener;
        dismissed = false;
    }

    /**
     * Takes effect only if called before the view is created, since bindViews reads the label
     * once.
     */
    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPositive:
                try {
                    if (listener != null)
                        listener.onResult(requestCode, POSITIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // dismiss sits outside the try, so the dialog closes even when the listener
                // throws.
                dismiss();
                break;
            case R.id.tvNegative:
                try {
                    if (listener != null)
                        listener.onResult(requestCode, NEGATIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case R.id.tvNeutral:
                try {
                    if (listener != null)
                        listener.onResult(requestCode, NEUTRAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_terms, container, false);
        bindViews(rootView);
        return rootView;
    }

    public interface ResultListener {
        void onResult(int requestCode, int result);
    }
}
