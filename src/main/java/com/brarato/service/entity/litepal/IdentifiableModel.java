package com.brarato.service.entity.litepal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An option with a numeric id (its identity) and its display text: deposit types, fee types,
 * payment cycles, rent collection modes ... For collection modes, advance is the default number of
 * days (or day of month) paired with it.
 */
public class IdentifiableModel implements Serializable {
    /** The server's lists (deposit and fee types in the preferences) name it "id". */
    @SerializedName(value = "id", alternate = {"ID"})
    public int ID;
    public String description;
    private int advance;

    public IdentifiableModel() {
    }

    public IdentifiableModel(int ID, String description) {
        this.ID = ID;
        this.description = description;
    }

    public IdentifiableModel(int ID, String description, int advance) {
        this(ID, description);
        this.advance = advance;
    }

    public int getID() {
        return ID;
    }

    public int getIdentity() {
        return ID;
    }

    public String getDescription() {
        return description;
    }

    public int getAdvance() {
        return advance;
    }

    @Override
    public String toString() {
        return description;
    }
}
