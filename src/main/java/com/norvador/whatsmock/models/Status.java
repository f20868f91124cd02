/*
 * Bundles one status row with its entries and the owning contact's name and picture. Each short
 * getter delegates to a longer one. The seen count is computed from the entries on every call, not
 * stored.
 */
package com.norvador.whatsmock.models;

import com.norvador.whatsmock.room.entities.StatusEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;

import java.util.ArrayList;

public class Status {

    private StatusEntity statusEntity;

    private ArrayList<StatusEntryEntity> statusEntries;

    private String contactName;

    private String contactImage;

    public StatusEntity getStatusEntity() {
        return statusEntity;
    }

    public StatusEntity getEntity() {
        return getStatusEntity();
    }

    public void setStatusEntity(StatusEntity statusEntity) {
        this.statusEntity = statusEntity;
    }

    public ArrayList<StatusEntryEntity> getEntries() {
        return statusEntries;
    }

    public void setStatusEntries(ArrayList<StatusEntryEntity> statusEntries) {
        this.statusEntries = statusEntries;
    }

    public String getContactName() {
        return contactName;
    }

    public String getTitle() {
        return getContactName();
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactProfilePic() {
        return contactImage;
    }

    /**
     * Returns the contactImage value set by setContactImage.
     */
    public String getSubtitle() {
        return getContactProfilePic();
    }

    public void setContactImage(String contactImage) {
        this.contactImage = contactImage;
    }

    // Number of entries already seen (the seen column is the entry's muted field)
    public int getSeenCount() {
        // A null list counts as 0 and null entries are skipped: entries seen, null, unseen, seen
        // give 2.
        int seenCount = 0;
        if (statusEntries != null) {
            for (StatusEntryEntity entry : statusEntries) {
                if (entry != null && entry.isSeen()) {
                    seenCount++;
                }
            }
        }
        return seenCount;
    }

    public int getVersion() {
        return getSeenCount();
    }
}
