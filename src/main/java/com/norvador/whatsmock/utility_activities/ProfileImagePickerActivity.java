package com.norvador.whatsmock.utility_activities;

import com.norvador.whatsmock.utils.MediaStorage;

// Picks the own profile photo into the profile folder under IMAGE_NAME
public class ProfileImagePickerActivity extends MediaPickerActivity {

    @Override
    protected MediaStorage.MediaFolder getFolder() {
        return MediaStorage.MediaFolder.PROFILE;
    }
}
