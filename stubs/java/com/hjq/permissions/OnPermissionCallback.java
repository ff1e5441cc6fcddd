// Stand-in for the hjq XXPermissions library (not served here): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the permissions granted
     * @param all         true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the permissions denied
     * @param never       true when the user chose not to be asked again for at least one of them
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
