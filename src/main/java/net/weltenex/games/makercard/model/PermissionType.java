package net.weltenex.games.makercard.model;

import android.Manifest;

public enum PermissionType {
    STORAGE(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    private final String[] permissions;

    PermissionType(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
