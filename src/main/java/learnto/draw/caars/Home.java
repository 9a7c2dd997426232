/*
 * Shows a grid of drawing sets read from a bundled JSON asset and opens a detail screen for the
 * one tapped. onCreateView inflates the layout, sets up the ads and makes a fresh list. It then
 * starts LoadTask, which parses the asset off the UI thread into that list. Afterwards it builds a
 * GridAdapter on the list and a click listener that starts Detail with the tapped position, then
 * may show an interstitial ad.
 */
package learnto.draw.caars;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import learnto.draw.utilities.StepSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment{

	GridView gridView;
	/**
	 * Raw text of the asset, written from the background thread in doInBackground and used only
	 * there.
	 */
	private String jsonText;
	/**
	 * Static, and replaced by a new empty list each time onCreateView runs. Each LoadTask keeps
	 * the list current when it was built.
	 */
	static ArrayList<StepSet> loadedItems;
	AdRequest bannerRequest;
	AdView bannerAdView;
	private InterstitialAd interstitialAd;

	/**
	 * Sizes the buffer from available() and reads once. On IOException it prints the stack trace
	 * and returns null.
	 */
	private String loadJson() {
		try {
			InputStream input=getResources().getAssets().open("json1.json");
			int size=input.available();
			byte []buffer=new byte[size];
			input.read(buffer);
			input.close();


			return new String(buffer,"UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the fragment manager attaches the returned view.
		View view=inflater.inflate(R.layout.activity_home,null);
		setupAds(view);
		gridView=view.findViewById(R.id.gridMain);
		// Must be assigned before LoadTask is constructed below, because the task's field copies
		// this reference at construction.
		loadedItems=new ArrayList<StepSet>();

		(new LoadTask()).execute();

		return view;
	}
	/**
	 * Each ad type is set up only when its string resource equals "yes". Failed loads are retried,
	 * and a closed interstitial is replaced, so one may be ready at the next grid click.
	 */
	public void setupAds(View view) {
		if(getResources().getString(R.string.bannervisible).equals("yes")){
			bannerRequest=new AdRequest.Builder().build();
			bannerAdView=view.findViewById(R.id.adView);
			bannerAdView.loadAd(bannerRequest);
			bannerAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The banner view is made visible only once an ad has actually loaded.
					bannerAdView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Retries at once with the same request, on every failure.
					bannerAdView.loadAd(bannerRequest);


				}

			});
		}
		if(getResources().getString(R.string.insertialvisible).equals("yes")){


			// Left null when the flag is not "yes"; the click handler checks the same flag before
			// touching it.
			interstitialAd = new InterstitialAd(getActivity());

			interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

			interstitialAd.loadAd(new AdRequest.Builder().build());

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Loads the next interstitial as soon as one is closed.
					interstitialAd.loadAd(new AdRequest.Builder().build());

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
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
	 * getCount follows the list size, while getItem and getItemId both return the position itself
	 * rather than a StepSet.
	 */
	class GridAdapter extends BaseAdapter{

		private Activity activity;
		private ArrayList<StepSet> items=null;
		private LayoutInflater inflater=null;

		public GridAdapter(Activity a,ArrayList<StepSet> data) {
			activity=a;
			this.items=data;
			inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int postion) {
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;

			// Reuses a recycled cell when one is given and inflates only when none is.
			if(view==null)
				view=inflater.inflate(R.layout.custom_main, null);

			ImageView image=view.findViewById(R.id.img_cell);

			String imageName=items.get(position).getMainImage();

			// Drop the file extension to get the drawable name
			String drawableName=imageName.substring(0, imageName.length()-4);

			// Example: "a.png" loses its last four characters and becomes "a". getIdentifier
			// returns 0 when no drawable has that name.
			int drawableId = getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());

			// fit() scales the image to the ImageView's measured size, so the load waits until the
			// cell is measured.
			RequestCreator request=Picasso.with(getActivity()).load(drawableId);
			request.fit();
			request.into(image);

			return view;
		}

	}

	class LoadTask extends AsyncTask<Void, Void, Void>{

		ProgressDialog progressDialog;
		/**
		 * The list that onCreateView made for this task's view. A task that outlives its view
		 * fills its own list, not the one a newer view shows.
		 */
		ArrayList<StepSet> loadedItems = Home.loadedItems;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before any background work, and dismissed in onPostExecute.
			progressDialog=new ProgressDialog(getActivity());
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The view was left before this task ran: there is nothing to load for.
			if (getActivity() == null)
				return null;
			jsonText = loadJson();

			try {
				// A JSONException on any entry ends the loop; entries already added stay in the
				// list.
				JSONArray rootArray=new JSONArray(jsonText);

				// Every entry of the array is added. With 10 entries, items 0 to 9 are added.
				int max=rootArray.length();

				for(int k=0;k<max;k++){
					StepSet stepSet=new StepSet(); 

					JSONObject obj=rootArray.getJSONObject(k);

					stepSet.setTitle(obj.getString("title"));
					stepSet.setMainImage(obj.getString("main_image"));

					// Step image names are copied in array order, so step k maps to index k.
					JSONArray newArray=obj.getJSONArray("step_images");

					String []steps=new String[newArray.length()];

					for(int l=0;l<newArray.length();l++){
						steps[l]=(newArray.getString(l));
					}

					stepSet.setStepImages(steps);
					loadedItems.add(stepSet);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The view was left while loading: there is no grid to fill.
			if (getActivity() == null)
				return;
			progressDialog.dismiss();

			// Built on the task's own list, the one captured when the task was created.
			GridAdapter gridAdapter = new GridAdapter(getActivity(), loadedItems);
			gridView.setAdapter(gridAdapter);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
						long arg3) {
					Intent intent=new Intent(getActivity(), Detail.class);
					// The tapped position is the item's index in the list's parse order.
					intent.putExtra("EXTRA_position", pos);
					startActivity(intent);
					// Detail is started first; the ad is shown only if one has finished loading,
					// and otherwise nothing happens.
					if(getResources().getString(R.string.insertialvisible).equals("yes")){

						if (interstitialAd.isLoaded()) { 
							interstitialAd.show(); 
						} 
					}
				}
			});
		}
	}

}
