/*
 * Shows the group's messages and posts new ones through one endpoint. A GET with get=0 returns a
 * JSON array of objects whose message fields refill messages, and a POST with get=1 sends the
 * typed text. Loading waits on a connectivity check, which also runs when the offline banner is
 * tapped. Each successful send reloads the whole list. Requests go through AppController's shared
 * queue.
 */
package com.welvovio.naatain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The group's chat: its messages, oldest first, and a box to send one.
 */
public class group_chat extends Fragment {
    ListView lv;
    EditText message;
    Button send;
    LinearLayout internet_msg;
    check_internet ci;
    Boolean connection_status = false;
    ArrayList<String> messages = new ArrayList<String>();
    ArrayAdapter<String> array_adapter;
    /**
     * Reading and sending both use this address; load_messages adds the query string, while
     * sending puts its fields in the POST body.
     */
    String url = "http://www.naatain-server.example/android_application/Naats/group_chat.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object across activity recreation, so messages survives;
        // onCreateView still runs again and wraps that same list in a new adapter.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.group_chat, container, false);
        internet_msg = (LinearLayout) view.findViewById(R.id.internet_msg);
        lv = (ListView) view.findViewById(R.id.listview);
        message = (EditText) view.findViewById(R.id.editText);
        send = (Button) view.findViewById(R.id.send);
        // The adapter wraps messages itself, so load_messages only edits that list and then calls
        // notifyDataSetChanged.
        array_adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item, R.id.textView, messages);
        lv.setAdapter(array_adapter);

        ci = new check_internet(getActivity());
        // Tapping the offline message checks again, and loads the messages once connected.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connection_status = ci.isConnectingToInternet();
                if (connection_status) {
                    internet_msg.setVisibility(View.GONE);
                    load_messages();
                } else {
                    internet_msg.setVisibility(View.VISIBLE);
                }
            }
        };
        internet_msg.setOnClickListener(retry);
        // Running the retry handler once here sends the first load down the same path as a tap:
        // offline shows the banner, online hides it and loads.
        retry.onClick(internet_msg);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so input of only spaces sends nothing, and "  hi "
                // goes out as "hi".
                final String text = message.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The box clears only after the server answers, so a failed send keeps the
                        // text for another try; the response body is not read.
                        message.setText("");
                        load_messages();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Message Not Sent. Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // get=1 marks a send; load_messages uses get=0 on the same address.
                        params.put("get", "1");
                        params.put("message", text);
                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(req);
            }
        });
        return view;
    }

    /**
     * Replaces the list with the group's messages, oldest first.
     */
    public void load_messages() {
        JsonArrayRequest req = new JsonArrayRequest(url + "?get=0", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Cleared before refilling, so each load replaces the list instead of
                    // appending to it.
                    messages.clear();
                    for (int i = 0; i < response.length(); i++) {
                        messages.add(response.getJSONObject(i).getString("message"));
                    }
                    array_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something Wrong. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
}
