/*
 * Loads one node by id in the background through ServerDataProvider and hands it to a callback
 * when done. The callback is held only weakly, so the task does not keep it alive. If the callback
 * has been collected before the task starts or before delivery, the task cancels itself instead of
 * delivering.
 */
package com.ixdavel.ife.service;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class NodeLoadTask extends AsyncTask<Long, Void, Node> {
  private static final String TAG = "a";
  private final WeakReference<NodeCallback> callbackRef;
  private final Context appContext;
  private final boolean refresh;

  public interface NodeCallback {
    public void onNodeLoaded(Node node);
  }

  public NodeLoadTask(Context context, NodeCallback callback) {
    appContext = context.getApplicationContext();
    callbackRef = new WeakReference<NodeCallback>(callback);
    // This constructor leaves refresh false; the value is passed unchanged to the provider.
    refresh = false;
  }

  public NodeLoadTask(Context context, NodeCallback callback, boolean refresh) {
    appContext = context.getApplicationContext();
    callbackRef = new WeakReference<NodeCallback>(callback);
    this.refresh = refresh;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    NodeCallback callback = callbackRef.get();
    if(callback == null) {
      // Cancelling makes AsyncTask call onCancelled instead of onPostExecute.
      cancel(false);
    }

  }

  @Override
  protected Node doInBackground(Long... params) {
    return loadNode(params);
  }

  private Node loadNode(Long... params) {
    Node node = null;
    try {
      // Only params[0] is read, so execute must be given at least one id.
      node = ServerDataProvider.getInstance(appContext).getNodeWithContentForOtherContent(params[0], refresh);
    } catch (IOException e) {
      // ignore this for now
    } catch (ResponseException re) {
      // the node could not be retrieved, so stop the task
      cancel(false);
    }

    // After an IOException, null is returned and still delivered to the callback. After a
    // ResponseException the task is cancelled, so onPostExecute is not called.
    return node;
  }

  @Override
  protected void onPostExecute(Node node) {
    super.onPostExecute(node);
    NodeCallback callback = callbackRef.get();
    if(callback == null) {
      cancel(false);
    } else {
      callback.onNodeLoaded(node);
    }

  }
}
