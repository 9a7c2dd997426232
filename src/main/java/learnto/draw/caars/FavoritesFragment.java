/*
 * Shows every row of the tattoo table as an image grid, with banner and interstitial ads each
 * switched on by a string resource. onCreateView binds the views, sets up ads and starts a
 * LoadFavoritesTask, and onResume starts another. Each task reads the database on a background
 * thread, then on the main thread either shows the empty text or fills the grid through
 * FavoritesAdapter. Tapping a cell opens Detail with the row's stored position and shows the
 * interstitial if one is already loaded.
 */
package learnto.draw.caars;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

import learnto.draw.utilities.DatabaseHelper;
import learnto.draw.utilities.TattooItem;

public class FavoritesFragment extends Fragment {

    GridView favGrid;
    ArrayList<TattooItem> favorites;
    /**
     * Assigned by the background load and closed there after the rows are read.
     */
    Cursor cursor = null;
    SQLiteDatabase database;
    DatabaseHelper dbHelper;
    TextView emptyText;
    Typeface typeface;
    ProgressDialog progressDialog;
    /**
     * Per-row scratch values written from the background thread while the cursor is walked, then
     * copied into each TattooItem.
     */
    String title, step, position, mainImage;
    /**
     * Created only when the interstitial flag resource is "yes"; otherwise it stays null.
     */
    private InterstitialAd interstitialAd;
    AdRequest bannerRequest;
    AdView bannerAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_favorites, null);
        favGrid = v.findViewById(R.id.gridFav);
        emptyText = v.findViewById(R.id.txt_data);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/PTSerifCaption.ttf");
        emptyText.setTypeface(typeface);
        // Ads are set up before the load starts, so interstitialAd already exists, when enabled,
        // by the time a grid tap reads it.
        setupAds(v);
        favorites = new ArrayList<>();
        new LoadFavoritesTask().execute();
        return v;
    }

    public void setupAds(View v) {
        // Only the exact string "yes" enables the banner; any other value leaves bannerAd null and
        // unused.
        if (getResources().getString(R.string.bannervisible).equals("yes")) {
            bannerRequest = new AdRequest.Builder().build();
            bannerAd = v.findViewById(R.id.adView);
            bannerAd.loadAd(bannerRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // Each failure sends the same request again straight away, with no limit on
                    // attempts.
                    bannerAd.loadAd(bannerRequest);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is made visible only after an ad has arrived.
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
        }
        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
            /*Init InsertialAd*/
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After an ad is dismissed, a fresh one is requested so the next grid tap has
                    // one to show.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load is requested again immediately.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void j() {
                    super.j();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void l() {
                    super.l();
                }
            });
        }
    }

    /**
     * Reads every tattoo row off the main thread into favorites, which the grid then displays.
     * Each load fills a list of its own, so a reload never changes the list that the grid shows.
     */
    private class LoadFavoritesTask extends AsyncTask<String, Integer, Integer> {

        ArrayList<TattooItem> favorites = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... strings) {
            // The screen was left before this task ran: there is nothing to load for.
            if (getActivity() == null)
                return null;

            // Clears this task's own list, which hides the fragment field of the same name inside
            // the task.
            favorites.clear();
            // A new helper is built for each load; failures from createDatabase and openDatabase
            // are only printed, and the code still goes on to getReadableDatabase.
            dbHelper = new DatabaseHelper(getActivity());

            try {
                dbHelper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                dbHelper.openDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            database = dbHelper.getReadableDatabase();
            // Any exception in this block is swallowed, and the items read before it stay in the
            // list.
            try {
                // Reads every column of every row, in the order SQLite returns them.
                cursor = database.rawQuery("select * from tattoo;", null);
                String qry = "select * from tattoo;";
                Log.d("qry", qry, null);
                Log.d("SIZWA", "" + cursor.getCount());
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            TattooItem tattooItem = new TattooItem();
                            // getColumnIndex returns -1 for a column that is absent, and
                            // getString(-1) then throws, which ends the loop through the catch
                            // below.
                            title = cursor.getString(cursor.getColumnIndex("title"));
                            step = cursor.getString(cursor.getColumnIndex("step"));
                            Log.d("viewdd", cursor.getColumnIndex("step") + "");
                            position = cursor.getString(cursor.getColumnIndex("position"));
                            mainImage = cursor.getString(cursor.getColumnIndex("main_img"));
                            tattooItem.setTitle(title);
                            tattooItem.setStep(step);
                            tattooItem.setPosition(position);
                            tattooItem.setMainImage(mainImage);

                            favorites.add(tattooItem);

                        } while (cursor.moveToNext());
                    }
                }
                // Closed in order cursor, database, helper, after all rows are read.
                cursor.close();
                database.close();
                dbHelper.close();
            } catch (Exception e) {

            }
            // The result is unused; onPostExecute reads the task's list instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs synchronously on the main thread inside execute, so progressDialog is set
            // before execute returns.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loding");
            // Cancelable lets Back close the dialog, though the query itself keeps running.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The screen was left while loading: there is no grid to fill.
            if (getActivity() == null)
                return;
            // The check covers a dialog the user has already cancelled.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.d("checkIOn", favorites.size() + "");
            // An empty table shows the empty text and hides the grid; any rows do the reverse.
            if (favorites.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                favGrid.setVisibility(View.GONE);
            } else {
                favGrid.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                FavoritesAdapter adapter = new FavoritesAdapter(getActivity(), favorites);
                favGrid.setAdapter(adapter);
                favGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position column holds a number as a string, so "12" gives 12; a
                        // value that is not a number throws NumberFormatException on tap.
                        int pos = Integer.valueOf(favorites.get(position).getPosition()).intValue();
                        Log.d("CheckPOsition", pos + "");
                        Intent in = new Intent(getActivity(), Detail.class);
                        in.putExtra("EXTRA_position", pos);
                        startActivity(in);
                        // The flag is checked again because interstitialAd is null when it is off;
                        // the ad shows only if already loaded, over the Detail screen just
                        // started.
                        if (getResources().getString(R.string.insertialvisible).equals("yes")) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /*Refresh The List of DrawingS in Saved List*/
        favorites = new ArrayList<>();
        // progressDialog is not null here because execute in onCreateView already ran
        // onPreExecute; the older dialog is closed before a new load replaces it, so returning
        // from Detail reloads the grid.
        progressDialog.dismiss();
        new LoadFavoritesTask().execute();
    }

    /**
     * Turns a list of TattooItem into grid cells, loading each cell's picture from a drawable
     * named after the item's main image.
     */
    public class FavoritesAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<TattooItem> items;
        private LayoutInflater inflater = null;

        public FavoritesAdapter(Activity activity, ArrayList<TattooItem> items) {
            this.activity = activity;
            this.items = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the index itself rather than the item; the click listener looks items up by
            // position instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View vi = view;
            // A recycled cell is reused, and only a missing one is inflated.
            if (view == null) {
                vi = inflater.inflate(R.layout.custom_main, null);
            }
            // A null image name raises NullPointerException, which is swallowed and leaves the
            // cell as it was, possibly still showing a recycled picture.
            try {


                ImageView image = vi.findViewById(R.id.img_cell);
                String imageName = items.get(i).getMainImage();
                // Drops the last four characters, an extension such as ".png": "car1.png" becomes
                // "car1". Names shorter than four characters throw
                // StringIndexOutOfBoundsException, caught and printed below.
                String drawableName = imageName.substring(0, imageName.length() - 4);
                // getIdentifier returns 0 when no drawable has that name.
                int drawableId = getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
                RequestCreator request = Picasso.with(getActivity()).load(drawableId);
                // fit scales the picture to the ImageView's measured size.
                request.fit();
                request.into(image);

            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
            }
            return vi;
        }
    }
}
