/*
 * Base for a saved shortcut, holding a preview file path plus service and catalog node ids, with
 * subclasses building the Intent that reopens the content. getCatalogNode loads the catalog node
 * through the DAO session, and ShortcutManager treats a null result as the entry no longer
 * existing.
 */
package com.ixdavel.ife.welcome.shortcut;

import android.content.Context;
import android.content.Intent;

import com.ixdavel.ife.model.DaoSession;
import com.ixdavel.ife.model.Node;

public abstract class Shortcut {
	public String filepath;
	public long serviceNodeId;
	public long catalogNodeId;

	public Shortcut() {
	}

	public Shortcut(String filepath, long serviceNodeId, long catalogNodeId) {
		this.filepath = filepath;
		this.serviceNodeId = serviceNodeId;
		this.catalogNodeId = catalogNodeId;
	}

	public abstract Intent getIntent(Context context);

	public Node getCatalogNode(DaoSession session) {
		return session.getNodeDao().loadDeep(this.catalogNodeId);
	}

	public final String getPreviewFilepath() {
		return this.filepath;
	}

	@Override
	public String toString() {
		// serviceNodeId is not part of this text, and subclasses append their own fields to it.
		return "filepath:" + filepath
				+ ", catalogNodeId=" + catalogNodeId;
	}
}
