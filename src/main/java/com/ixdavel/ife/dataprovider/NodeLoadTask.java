/*
 * AsyncTask that loads one node's next page of content in the background, converts it with the
 * supplied NodeConverter and hands the result to a ResultCallback on the UI thread. The cached
 * node is read first to pick the next page number, then the node is fetched with content for that
 * page. Any IO, response or greenDAO failure yields null, so the callback must handle a null
 * result.
 */
package com.ixdavel.ife.dataprovider;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdavel.ife.model.IFilter;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ShopFilter;
import com.ixdavel.ife.model.Sorter;

import java.io.IOException;

/**
 * Loads a single node in a parallel thread and returns the result via a callback object.
 */
public class NodeLoadTask<T> extends AsyncTask<Context, Void, T> {
	private static final String TAG = NodeLoadTask.class.getSimpleName();
	private final NodeConverter<T> converter;

	/** Converts a service node to a type */
	public interface NodeConverter<T> {
		public T convert(Node node, Context context);
	}

    private final ResultCallback<T> listener;
    private final Context context;
    private final long nodeId;
	private final IFilter filter;
	private final Sorter sorter;

	public NodeLoadTask(IFilter filter, long nodeId, Context context, ResultCallback callback, NodeConverter<T> converter) {
        this.filter = filter;
        this.sorter = null;
        this.nodeId = nodeId;
        this.context = context;
        this.listener = callback;
		this.converter = converter;
	}

    @Override
    protected T doInBackground(Context... contexts) {
        try {
	        // Uses the constructor's context, while the content fetch below uses contexts[0], so
	        // execute must be given at least one context.
	        Node service = ServerDataProvider.getInstance(context).getNodeFromCache(nodeId);

			// Pages hold 40 items; the node's service tracks the page when there is no filter or
			// sorter, otherwise the filter or sorter does.
			int nextPage;
	        if (filter == null && sorter == null) {
		        nextPage = service.getService().getNextPage(40);
	        } else if (filter != null && sorter == null) {
		        nextPage = filter.getNextPage(40);
	        } else if (filter != null && sorter != null) {
		        nextPage = ((ShopFilter) filter).getNextPage(40, sorter);
	        } else {
		        nextPage = sorter.getNextPage(40);
	        }

	        Node nodeWithContent = ServerDataProvider.getInstance(contexts[0]).getServiceNodeWithContent(nodeId, nextPage, filter, sorter);
            // On cancellation AsyncTask does not call onPostExecute, so this null never reaches
            // the listener.
            if (isCancelled())
                return null;
            return converter.convert(nodeWithContent, context);

        } catch (IOException e) {
			return null;
        } catch (ResponseException e) {
			return null;
        } catch (org.greenrobot.greendao.DaoException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		listener.accept(result);
	}
}
