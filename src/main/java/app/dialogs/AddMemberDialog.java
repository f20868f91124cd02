/*
 * Dialog fragment that collects a group member's name, color, admin flag and profile image, then
 * hands a GroupMemberEntity to a MemberSaveListener. Instances come from createNew or
 * createForEdit, which store the request code and listener on the instance. When createForEdit
 * gets a non-null member, onCreateView pre-fills the fields from it and the save is reported as an
 * edit. The color picker and the image-picker result update selectedColor and imageName, which
 * saveMember copies onto the entity when OK is pressed. Image picking is gated by a
 * storage-permission check, which is repeated once when the permission result arrives.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.PermissionHelper;
import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CustomEditText;
import com.thebluealliance.spectrum.SpectrumDialog;
import com.vanniktech.emoji.EmojiPopup;
import helpers.ContactActions;
import helpers.Logger;
import helpers.ViewUtils;

public class AddMemberDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Receives the finished entity. dialogId is the request code given at creation, and isEditing
     * is true only when createForEdit got a non-null member.
     */
    public interface MemberSaveListener{
        void onMemberSaved(int dialogId, GroupMemberEntity member, boolean isEditing);
    }
    private CustomEditText nameInput;
    private RelativeLayout colorContainer;
    private EmojiPopup emojiPopup;
    private ViewGroup rootView;
    private ImageView emojiButton;
    private CheckBox adminCheckBox;
    /**
     * Color for a new member until the picker or fillFields replaces it.
     */
    private int selectedColor = Color.RED;
    private TextView colorText;
    private TextView okButton;
    private ImageView profilePic;
    /**
     * Stored name of the chosen profile image. It is null until one is picked or loaded from an
     * edited member, and saveMember passes it unchanged to the entity.
     */
    private String imageName = null;
    private GroupMemberEntity member;
    private boolean editing;
    private MemberSaveListener listener;
    
    /**
     * Opens the image picker with request code 6004 when read access is already granted. Otherwise
     * it asks for access with code 5001, but only when askPermission is true, so the follow-up
     * call from onRequestPermissionsResult cannot start another request.
     */
    private void requestPhotoPermission(boolean askPermission) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(getContext())) {
            ContactActions.pickImage(getActivity(), this, 6004);
        } else if (askPermission) {
            PermissionHelper.getInstance().requestStorageReadPermission(getActivity(), "Permission Required", 5001);
        }
    }

    private void bindViews(View root) {
        nameInput = root.findViewById(R.id.etMemberName);
        colorContainer = root.findViewById(R.id.rlColor);
        rootView = root.findViewById(R.id.rootView);
        emojiButton = root.findViewById(R.id.ibEmojiButton);
        colorText = root.findViewById(R.id.tvColor);
        okButton = root.findViewById(R.id.tvOk);
        profilePic = root.findViewById(R.id.civProfilePic);
        adminCheckBox = root.findViewById(R.id.cbAdmin);
        emojiButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        root.findViewById(R.id.rlColorContainer).setOnClickListener(this);
        root.findViewById(R.id.rlPicContainer).setOnClickListener(this);
        root.findViewById(R.id.tvSelectFromContact).setOnClickListener(this);
        // Must run after rootView and nameInput are bound, because the popup is built from both.
        setupEmojiPopup();
    }

    public static AddMemberDialog createForEdit(int dialogId, GroupMemberEntity member, MemberSaveListener listener){
        AddMemberDialog dialog = new AddMemberDialog();
        dialog.initForEdit(dialogId, member, listener);
        return dialog;
    }

    public static AddMemberDialog createNew(int dialogId, MemberSaveListener listener){
        AddMemberDialog dialog = new AddMemberDialog();
        dialog.initNew(dialogId, listener);
        return dialog;
    }

    /**
     * The editing flag stays false for a null member, so a null here behaves like createNew and
     * saveMember creates a fresh entity.
     */
    private void initForEdit(int dialogId, GroupMemberEntity member, MemberSaveListener listener){
        this.requestCode = dialogId;
        this.listener = listener;
        dismissed = false;
        if (member != null){
            editing = true;
        }
        this.member = member;
    }

    private void initNew(int dialogId, MemberSaveListener listener){
        this.requestCode = dialogId;
        this.listener = listener;
        dismissed = false;
    }
    /**
     * Builds the popup once and reuses it. onClick calls this again, so a build that failed at
     * bind time is retried. On failure the emoji button is hidden.
     */
    private void setupEmojiPopup(){
        try {
            if (emojiPopup == null)
                emojiPopup =  EmojiPopup.Builder.fromRootView(rootView).build(nameInput);

        }catch (Exception e) {
            e.printStackTrace();
            if (emojiButton!=null)
                emojiButton.setVisibility(View.GONE);
        }
    }

    private void fillFields(){
        // Runs only for an existing member, so the OK label switches to the update text.
        okButton.setText(okButton.getContext().getString(R.string.update));
        // An empty or null name leaves the field blank, and saveMember then refuses to save until
        // a name is typed.
        if (!TextUtils.isEmpty(member.getName()))
            nameInput.append(member.getName());
        colorContainer.setBackgroundColor(member.getColor());
        colorText.setTextColor(member.getColor());
        adminCheckBox.setChecked(member.isAdmin());
        // selectedColor and imageName are seeded from the member, so saving without touching the
        // pickers keeps the member's current color and image.
        selectedColor = member.getColor();
        imageName = member.getProfileImage();

        if (getActivity() != null) {
            MediaStorage.loadImageWithOptions(getActivity().getApplicationContext(), imageName, null, MediaStorage.MediaFolder.PROFILE,
                    AvatarPlaceholder.getPlaceholder(getContext()), profilePic, true);
        }
    }

    private void pickColor(){
        if (getContext() == null || getActivity() == null)
            return;
        // The picker stays open when a color is tapped and reports through the callback. Only a
        // positive result changes the color, so cancelling keeps the previous one.
        new SpectrumDialog.Builder(getActivity())
                .setColors(R.array.picker_colors)
                .setPositiveButtonText(getContext().getString(R.string.okay))
                .setTitle(getContext().getString(R.string.pick_a_color))
                .setDismissOnColorSelected(false)
                .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(boolean positiveResult, int color) {
                        if (positiveResult){
                            selectedColor = color;
                            colorContainer.setBackgroundColor(color);
                            colorText.setTextColor(color);
                        }
                    }
                })
                .build().show(getParentFragmentManager(), SpectrumDialog.class.getSimpleName());
    }

    /**
     * Returns false and shows a toast when the name is empty, which keeps the dialog open.
     * Otherwise it writes all four fields onto the edited member, or onto a new entity, notifies
     * the listener and returns true.
     */
    private boolean saveMember(){
        if (TextUtils.isEmpty(nameInput.getText())){
            Logger.showToast(getActivity(), getContext().getString(R.string.enter_member_name));
            return false;
        }

        // The edited member is changed in place, so the caller's object already holds the new
        // values when the listener runs.
        GroupMemberEntity member = this.member;
        if (member == null)
            member = new GroupMemberEntity();
        member.setName(nameInput.getText().toString());
        member.setColor(selectedColor);
        member.setProfileImage(imageName);
        member.setAdmin(adminCheckBox.isChecked());
        if (listener != null)
            listener.onMemberSaved(requestCode, member, editing);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result from the picker started with 6004. The name comes from
        // the IMAGE_NAME extra and stays null when that extra is absent; then the placeholder is
        // loaded and the stored name is cleared.
        if (requestCode == 6004 && resultCode == Activity.RESULT_OK){
            String imageName = null;
            if (data != null && data.hasExtra("IMAGE_NAME")){
                imageName = data.getStringExtra("IMAGE_NAME");
            }
            if (getActivity() != null) {
                MediaStorage.loadImageWithOptions(getActivity().getApplicationContext(), imageName, null, MediaStorage.MediaFolder.PROFILE,
                        AvatarPlaceholder.getPlaceholder(getContext()), profilePic, true);
            }

            this.imageName = imageName;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tvOk:
                if (saveMember()){
                    // The keyboard is hidden before dismissing, and only after a successful save.
                    AppUtils.hideKeyboard(getActivity(), nameInput);
                    dismiss();
                }
                break;
            case R.id.rlColorContainer:
                pickColor();
                break;
            case R.id.rlPicContainer:
                requestPhotoPermission(true);
                break;
            case R.id.ibEmojiButton:
                setupEmojiPopup();
                ViewUtils.toggleEmojiPopup(getActivity(), emojiPopup, rootView, nameInput);
                break;
            case R.id.tvSelectFromContact:
                // The contact picker is started on the activity, and this dialog closes without
                // calling the listener.
                ContactActions.pickContact(getActivity());
                dismiss();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_add_group_member, container, false);
        bindViews(root);
        // Fields are filled only after bindViews has set the views they write to.
        if (member != null)
            fillFields();
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the grant result, the check runs again without asking: the picker opens if
        // access was granted and nothing happens otherwise.
        if (requestCode == 5001){
            requestPhotoPermission(false);
        }
    }
}
