package cn.jpush.android.api;

import java.util.Set;

/**
 * A stand-in for the JPush client's alias callback (the JPush client is served by no registry).
 * code 0 means the alias was set.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
