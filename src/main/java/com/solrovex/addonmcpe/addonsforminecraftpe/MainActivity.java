/*
 * Fetches the posts JSON from server_url plus "posts" on a background task, and only when it
 * arrives fills the shared AppData lists through PostHelper.fillAppData and then builds the
 * pager's pages and the search adapter, so both are made from lists that are already filled. Until
 * then the search box does nothing, because searchAdapter is still null. A non-empty query filters
 * the search list and swaps it in for the pager, and clearing the box swaps them back. A failed
 * download leaves the pager with no adapter and search inactive.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.solrovex.addonmcpe.addonsforminecraftpe.adapter.AddonPagerAdapter;
import com.solrovex.addonmcpe.addonsforminecraftpe.adapter.AddonSearchAdapter;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.AppData;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.PostHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The launcher: loads the posts from the server, then shows the pages and the search box.
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager pager;
    private RecyclerView searchList;
    private AddonSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.view_pager);
        searchList = (RecyclerView) findViewById(R.id.lv_search);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.search_box)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before onPostExecute runs is not replayed later; the filter first
                // runs on the next edit after loading.
                if (searchAdapter == null) {
                    return;
                }
                String query = s.toString();
                searchAdapter.filter(query);
                // Exactly one of the two views shows: "WOL" shows the results and hides the pager,
                // while "" does the reverse.
                searchList.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
                pager.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.btn_favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FavoritesActivity.class));
            }
        });
        // The task is started from onCreate, so a recreated activity downloads and refills the
        // posts again.
        new PostsLoadTask().execute(getString(R.string.server_url) + "posts");
    }

    /**
     * Returns the body of the one URL passed to execute as a UTF-8 string, or null on any failure;
     * onPostExecute then gets that value on the main thread.
     */
    class PostsLoadTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... postsUrl) {
            try {
                InputStream input = new URL(postsUrl[0]).openStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Reads in 8 KB chunks until read returns -1 at end of stream, writing only count
                // bytes each time so a short last read adds no stale bytes from the buffer.
                byte data[] = new byte[8192];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                input.close();
                return output.toString("UTF-8");
            } catch (Exception e) {
                // Failure is logged under the tag "Error: " and reported as null, which
                // onPostExecute treats as nothing to show.
                Log.e("Error: ", e.getMessage());
                return null;
            }
        }

        protected void onPostExecute(String json) {
            if (json == null) {
                return;
            }
            // AppData has to be filled before the adapters below are made, since the search
            // adapter is handed AppData.posts directly.
            PostHelper.fillAppData(json);
            pager.setAdapter(new AddonPagerAdapter(getSupportFragmentManager(), MainActivity.this));
            searchAdapter = new AddonSearchAdapter(AppData.posts, MainActivity.this, false);
            searchList.setAdapter(searchAdapter);
        }
    }
}
