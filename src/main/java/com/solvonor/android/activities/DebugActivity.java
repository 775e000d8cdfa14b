package com.solvonor.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.DebugCommand;
import com.solvonor.android.data.services.DebuggerService;
import com.solvonor.android.localloop.HubProcessor;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.RetroCallback;
import com.solvonor.android.utils.RetroCallbackKt;
import com.solvonor.android.utils.Utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends hex debug commands to one hub, over the LAN when the hub is reachable locally and through
 * the cloud otherwise, and lists the preset commands fetched from the server.
 */
public class DebugActivity extends BaseLoggedInActivity implements RetroCallback<ArrayList<DebugCommand>> {

    @BindView(R.id.commandsListView)
    ListView commandsListView;

    @BindView(R.id.commandEditText)
    EditText commandEditText;

    private DebugCommandsAdapter adapter;
    private String hubId;

    /**
     * Splits on spaces and reads each token as hex, e.g. "0A FF" gives {0x0A, (byte)0xFF}; a token
     * that is not hex throws NumberFormatException, and values above FF keep only their low 8
     * bits.
     */
    private byte[] converToBytes(String cmd) {
        StringTokenizer tokenizer = new StringTokenizer(cmd, " ");
        byte[] buffer = new byte[tokenizer.countTokens()];
        int index = 0;

        while (tokenizer.hasMoreTokens()) {
            buffer[index++] = (byte) Integer.parseInt(tokenizer.nextToken(), 16);
        }

        return buffer;
    }

    private void fetchCommands() {
        ApiClient.getInstance().create(DebuggerService.class).listCommands().enqueue(this);
    }

    private void launchLogsScreen() {
        Intent i = new Intent(this, DebugLogsActivity.class);
        i.putExtra("hub_id", hubId);
        startActivity(i);
    }

    private void sendViaCloud(final char[] cmd) {
        // The constant 2 is passed as the second argument of sendCommand.
        ApiClient.getInstance().create(DebuggerService.class).
                sendCommand(hubId, 2, cmd).
                enqueue(new RetroCallback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        RetroCallbackKt.setHttpSuccessTs(System.currentTimeMillis());
                        if (response.isSuccessful()) {
                            showCrouton("Sent successfully via Cloud");
                        } else {
                            showCrouton("Server error");
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        RetroCallbackKt.setHttpSuccessTs(-1L);
                        showCrouton("Network Error");
                        t.printStackTrace();
                    }
                });
    }

    private void sendViaLan(char[] cmd) {
        try {
            // Any exception from the LAN send is caught and shown as a message, and the command is
            // not retried through the cloud.
            HubProcessor.getInstance().sendDebugCommand(hubId, cmd);
            showCrouton("Send debug command in LAN");
        } catch (Exception e) {
            showCrouton("Failed to send debug command");
            e.printStackTrace();
        }
    }

    private void setChoosenCommand(DebugCommand cmd) {
        String str = cmd.getFineHexForDisplay();
        commandEditText.setText(str);
        // Puts the cursor at the end of the inserted text so the user can keep typing after it.
        commandEditText.setSelection(str.length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hubId = getIntent().getStringExtra("hub_id");
        // The request is queued before the layout is bound; this relies on the reply being
        // delivered on the main thread after onCreate has finished, because the reply handler uses
        // the adapter.
        fetchCommands();

        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);

        adapter = new DebugCommandsAdapter();
        // One adapter object both supplies the rows and handles row taps.
        commandsListView.setOnItemClickListener(adapter);
        commandsListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_debug, menu);
        return true;
    }

    @Override
    public void onFailure(Call<ArrayList<DebugCommand>> call, Throwable t) {
        showCrouton("Failed to retrieve the commands list from the server");
        t.printStackTrace();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_logs) {
            launchLogsScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Call<ArrayList<DebugCommand>> call, Response<ArrayList<DebugCommand>> response) {
        RetroCallbackKt.setHttpSuccessTs(System.currentTimeMillis());
        ArrayList<DebugCommand> commands = response.body();

        // A null body, which includes an error status, is reported in the same way as an empty
        // list.
        if (commands != null && commands.size() > 0) {
            adapter.setCommands(commands);
            adapter.notifyDataSetChanged();
        } else {
            showCrouton("No debug command defined on the server");
        }
    }

    @OnClick(R.id.sendButton)
    public void send() {
        String commandStr = commandEditText.getText().toString();

        if (TextUtils.isEmpty(commandStr)) {
            showCrouton("Command cannot be empty");
        } else {
            char[] chars = Utils.converToChars(commandStr);

            // Whether the hub is reachable locally is checked again on every send, so the route
            // can change between taps.
            if (App.getInstance().isHubReachableInLocalLoop(hubId)) {
                sendViaLan(chars);
            } else {
                sendViaCloud(chars);
            }
        }
    }

    /**
     * Shows each preset command by name and hex; tapping a row copies its hex into the command
     * field.
     */
    private class DebugCommandsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        ArrayList<DebugCommand> commands = new ArrayList<>();

        private void setCommand(View v, DebugCommand item) {
            TextView nameTextView = v.findViewById(R.id.commandNameTextView);
            TextView codeTextView = v.findViewById(R.id.commandHexTextView);

            nameTextView.setText(item.getName());
            codeTextView.setText(item.getHexForDisplay());
        }

        @Override
        public int getCount() {
            return commands.size();
        }

        @Override
        public DebugCommand getItem(int position) {
            return commands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated with no parent, so layout parameters from the row's root
                // element are not applied.
                convertView = LayoutInflater.from(DebugActivity.this).inflate(R.layout.adapter_debug_commands, null);
            }

            setCommand(convertView, getItem(position));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DebugCommand item = getItem(position);
            setChoosenCommand(item);
        }

        public void setCommands(ArrayList<DebugCommand> commands) {
            // The list given here replaces the current one; the caller must call
            // notifyDataSetChanged afterwards.
            this.commands = commands;
        }
    }
}
