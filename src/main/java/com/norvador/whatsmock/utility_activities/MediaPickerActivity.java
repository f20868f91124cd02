package com.norvador.whatsmock.utility_activities;

import java.io.Serializable;

public class MediaPickerActivity {

    public enum MediaType implements Serializable {
        IMAGE, VIDEO, AUDIO, STICKER, GIF
    }
}
