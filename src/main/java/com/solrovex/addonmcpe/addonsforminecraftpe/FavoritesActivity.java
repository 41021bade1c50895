/*
 * Lists the addons whose ids are stored as favorites by looking each id up in AppData.posts and
 * showing the matches through AddonListAdapter, or shows a warning text when none match. The back
 * icon finishes the activity.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovex.addonmcpe.addonsforminecraftpe.adapter.AddonListAdapter;
import com.solrovex.addonmcpe.addonsforminecraftpe.model.AddonItem;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.AppData;
import com.solrovex.addonmcpe.addonsforminecraftpe.shared.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends AppCompatActivity {

    private ImageView backButton;
    private RecyclerView favoritesList;
    private TextView emptyWarning;
    private AddonListAdapter favoritesAdapter;
    private List<AddonItem> favorites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        favoritesList = (RecyclerView) findViewById(R.id.lv_news);
        favoritesList.setLayoutManager(new LinearLayoutManager(this));
        // loadFavorites fills the list before the adapter is built, so both the adapter and the
        // empty check below see its final contents.
        loadFavorites();
        favoritesAdapter = new AddonListAdapter(favorites, this, false);
        favoritesList.setAdapter(favoritesAdapter);
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyWarning = (TextView) findViewById(R.id.waring_favorites);
        // The warning depends on matched posts, not on stored ids, so favorites whose ids no
        // longer appear in AppData.posts leave the screen showing as empty.
        if (favorites.size() == 0) {
            emptyWarning.setVisibility(View.VISIBLE);
        } else {
            emptyWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the stored '#'-joined string and, for each id in stored order, adds every post with
     * an equal id; ids without a matching post are skipped, e.g. "#12#99" shows only post 12 when
     * 99 is absent.
     */
    private void loadFavorites() {
        String favoriteList = PreferenceStore.getFavorites(this);
        String[] favoriteIds = favoriteList.split("#");
        for (int i = 0; i < favoriteIds.length; i++) {
            for (int j = 0; j < AppData.posts.size(); j++) {
                if (favoriteIds[i].equals(AppData.posts.get(j).getId())) {
                    favorites.add(AppData.posts.get(j));
                }
            }
        }
    }
}
