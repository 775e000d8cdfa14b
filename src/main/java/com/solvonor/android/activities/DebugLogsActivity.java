/*
 * Shows a hub's debug log entries in a pull-to-refresh list and lets the user clear them on the
 * server. Each fetch asks the server only for entries newer than the latest timestamp held in
 * MemCache. It merges the reply into that cache and then redisplays the whole cached list, so the
 * screen builds up entries across fetches. Fetches start on creation, on the swipe gesture and
 * from the refresh menu item. Clearing empties the cache and list only after a successful server
 * reply, and both callbacks use the adapter and refresh layout that onCreate assigns before its
 * first fetch.
 */
package com.solvonor.android.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Debugger;
import com.solvonor.android.data.services.DebuggerService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DebugLogsActivity extends BaseLoggedInActivity implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Runs on each fetch reply. A null or empty body counts as nothing new, so the list keeps what
   * it already shows and a notice appears instead.
   */
  Callback debuggerCallback = new Callback<ArrayList<Debugger>>() {
    @Override public void onResponse(final Call<ArrayList<Debugger>> call,
      final Response<ArrayList<Debugger>> response) {
      ArrayList<Debugger> debuggers = response.body();
      swipeRefreshLayout.setRefreshing(false);
      if (debuggers != null && debuggers.size() > 0) {
        MemCache.INSTANCE.addExistingDebuggerMessages(debuggers);
        // Turning off auto-notify lets clear and addAll run without two separate redraws; the
        // single notifyDataSetChanged below refreshes the list once with the full merged cache.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(MemCache.INSTANCE.getExistingDebuggerMessages());
        adapter.notifyDataSetChanged();
      } else {
        showCrouton("No new debugger logs found");
      }
    }

    @Override public void onFailure(final Call<ArrayList<Debugger>> call, final Throwable t) {
      showCrouton("Error fetching your debug logs");
      t.printStackTrace();
      swipeRefreshLayout.setRefreshing(false);
    }
  };

  /**
   * Passes the cached latest timestamp so the server returns only newer entries. It needs hubId
   * and the adapter to be set, which is why onCreate calls it last.
   */
  private void fetchLogs() {
    ApiClient.getInstance()
      .create(DebuggerService.class)
      .getLogsLaterThan(hubId, MemCache.INSTANCE.getDebuggerMessagesLatestTimestamp())
      .enqueue(debuggerCallback);
  }

    private String hubId ;

    /**
     * Local cache and list are wiped only after the server confirms; a failed clear keeps
     * everything.
     */
    Callback<Void> clearLogsCallback = new Callback<Void>() {
    @Override
    public void onResponse(final Call<Void> call, final Response<Void> response) {
      // A non-2xx reply returns here, before anything is cleared.
      if (!response.isSuccessful()) {
        return;
      }
      MemCache.INSTANCE.clearDebuggerLogs();
      adapter.clear();
      // The explicit notify redraws the list whatever the adapter's auto-notify setting is.
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(final Call<Void> call, final Throwable t) {
      t.printStackTrace();
    }
  };

  @Override
  public void onRefresh() {
    fetchLogs();
    swipeRefreshLayout.setRefreshing(true);
  }

  private int oddRowColor, evenRowColor;

  private ListView logsListView;
  private SwipeRefreshLayout swipeRefreshLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      // The hub id from the launching intent scopes both the fetch and the clear calls; if the
      // extra is absent it is null.
      hubId = getIntent().getStringExtra("hub_id");;
    setContentView(R.layout.activity_debug_logs);
    oddRowColor = getResources().getColor(R.color.odd_row_bg);
    evenRowColor = getResources().getColor(R.color.even_row_bg);
    swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    logsListView = (ListView) findViewById(R.id.logsListView);
    // Each row shows the log text on its first line and the capture time on its second, reusing
    // the view Android passes back when there is one.
    adapter = new ArrayAdapter<Debugger>(this, android.R.layout.simple_list_item_2) {
      @Override
      public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
          view = View.inflate(DebugLogsActivity.this, android.R.layout.simple_list_item_2, null);
        }
        TextView line1 = (TextView) view.findViewById(android.R.id.text1);
        TextView line2 = (TextView) view.findViewById(android.R.id.text2);
        line1.setText(getItem(position).getDebugData());
        // Times within the last week are shown relative to now at minute resolution; older entries
        // switch to an absolute date.
        line2.setText(
          DateUtils.getRelativeDateTimeString(App.getInstance(), getItem(position).getCapturedAt().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
        // Rows at indexes 0, 2, 4 and so on get oddRowColor and the rest get evenRowColor, giving
        // alternating stripes.
        if (position % 2 == 0) {
          view.setBackgroundColor(oddRowColor);
        } else {
          view.setBackgroundColor(evenRowColor);
        }
        return view;
      }
    };
    logsListView.setAdapter(adapter);
    swipeRefreshLayout.setOnRefreshListener(this);
    Resources res = getResources();
    swipeRefreshLayout.setColorSchemeColors(res.getColor(android.R.color.holo_orange_light),
      res.getColor(android.R.color.holo_green_light),
      res.getColor(android.R.color.holo_blue_light));
    fetchLogs();
  }

  private ArrayAdapter<Debugger> adapter;

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_debug_logs, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();
    if (id == R.id.action_refresh) {
      fetchLogs();
      return true;
    }
    // This only sends the server request; the list empties later in clearLogsCallback if that
    // request succeeds.
    if(id == R.id.action_clear) {
      clearLogs();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void clearLogs() {
      ApiClient.getInstance()
              .create(DebuggerService.class)
              .clearLogs(hubId, 2)
              .enqueue(clearLogsCallback);

  }

}
