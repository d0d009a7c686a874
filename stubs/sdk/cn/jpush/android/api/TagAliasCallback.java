// Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api).
// This is a stand-in written for this project, not the vendor's library.
package cn.jpush.android.api;

import java.util.Set;

/** Told the outcome of {@link JPushInterface#setAlias}; responseCode 0 means success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
