/*
 * Hosts a slide-out menu layout whose content area holds one fragment at a time. onCreate inflates
 * MainLayout as the whole content view, then initViews sets the fonts and wires the menu list and
 * button. It also adds Home as the first fragment. A menu tap is handled by its title string:
 * content entries replace the fragment and header text, and Share, Rate and Exit open a chooser or
 * a dialog. The menu is toggled after every tap. Back closes an open menu first and otherwise asks
 * before closing the app.
 */
package learnto.draw.caars;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import learnto.draw.utilities.MenuAdapter;

public class MainActivity extends FragmentActivity {

	MainLayout mainLayout;
	ImageView menuButton;
	TextView titleText,menuTitleText;
	ListView menuList;
	Typeface patuaTypeface,georgiaTypeface;
	/**
	 * Holds the most recent no-internet dialog; each call to showNoInternetDialog replaces it.
	 */
	static AlertDialog alertDialog;

	/**
	 * Not cancelable and given no buttons, so the user cannot dismiss it; only code holding
	 * alertDialog can.
	 */
	static void showNoInternetDialog(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("No Internet Connection");
		builder
		.setMessage("Please turn on Wi-Fi or Mobile data");
		builder.setCancelable(false);

		alertDialog = builder.create();
		alertDialog.show();
	}



	private void selectMenuItem(AdapterView<?> parent, View view,
			int position, long id) {

		// The title is looked up by list position, so MenuAdapter.menuItems must be in the same
		// order the list shows.
		String title = MenuAdapter.menuItems[position];

		// A tap on the entry whose title already shows in the header skips straight to closing the
		// menu.
		if (title.compareTo(titleText.getText().toString()) != 0) {

			// Begun on every path but committed only when a fragment was chosen below.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Fragment fragment = null;

			if (title.compareTo("Home") == 0)
				fragment = new Home();
			else if (title.compareTo("Favorites") == 0)
				fragment = new FavoritesFragment();
			else if (title.compareTo("My Work") == 0)
				fragment = new MyWorkFragment();
			else if (title.compareTo("About Us") == 0)
				fragment = new AboutUsFragment();
			else if (title.compareTo("Privacy Policy") == 0)
				fragment = new PrivacyPolicyFragment();
			else if (title.compareTo("Share App") == 0) {
				// Shares plain text: the store page address built from this app's package name,
				// offered through a chooser.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				intent.putExtra(Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id="
								+ getPackageName());
				startActivity(Intent.createChooser(intent, "Share link!"));
			} else if (title.compareTo("Rate app") == 0) {
				AlertDialog.Builder d = new AlertDialog.Builder(
						this);

				d.setTitle("Please Rate Us");
				d.setMessage("Thanks for using the application. If you like How To Draw Christmas  please rate us! Your feedback is important for us!");
				d.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the same store page address in whatever app handles a view intent
						// for it.
						String url = "https://play.google.com/store/apps/details?id="
								+ getPackageName();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				}).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			} else if (title.compareTo("EXIT APP") == 0) {
				AlertDialog.Builder d = new AlertDialog.Builder(
						this);

				d.setTitle(getResources().getString(R.string.appname));
				d.setMessage(getResources().getString(R.string.dialog));
				d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finishAffinity closes this activity and any below it in the task with
						// the same affinity.
						finishAffinity();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}

			// Only the fragment entries change the header; Share, Rate and Exit leave it as it
			// was.
			if (fragment != null) {
				transaction.replace(R.id.activity_main_fragment, fragment);
				transaction.commit();

				if (title == "Home")
					titleText.setText(getResources()
							.getString(R.string.title));
				else
					titleText.setText(title);
			}
		}

		// Runs after every tap; MainLayout.toggle ignores the call while a slide is still
		// animating.
		mainLayout.toggle();
	}

	@Override
	public void onBackPressed() {
		// isMenuShown is true only when the menu is fully open, so a back press during a slide
		// animation brings up the exit dialog.
		if (mainLayout.isMenuShown()) {
			mainLayout.toggle();
		} else {
			AlertDialog.Builder d = new AlertDialog.Builder(
					this);

			d.setTitle(getResources().getString(R.string.appname));
			d.setMessage(getResources().getString(R.string.dialog));
			d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishAffinity();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root of activity_main must be a MainLayout whose first child is the menu and whose
		// second is the content.
		mainLayout = (MainLayout) getLayoutInflater().inflate(
				R.layout.activity_main, null);

		setContentView(mainLayout);

		// Must run after setContentView, since it looks up views inside mainLayout.
		initViews();
	}

	public void toggleMenu(View v) {
		mainLayout.toggle();
	}

	public void initViews() {

		menuButton = findViewById(R.id.btn_menu);
		titleText = findViewById(R.id.txt_title);
		menuTitleText = findViewById(R.id.txt_menu_tittle);
		menuList = findViewById(R.id.list_menu);

		// createFromAsset throws if a font file is missing from assets.
		patuaTypeface=Typeface.createFromAsset(getAssets(),"font/PatuaOne-Regular.otf");
		georgiaTypeface=Typeface.createFromAsset(getAssets(),"font/Georgia.ttf");

		titleText.setTypeface(georgiaTypeface);
		menuTitleText.setTypeface(patuaTypeface);

		MenuAdapter menuAdapter = new MenuAdapter(this);
		menuList.setAdapter(menuAdapter);

		menuList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectMenuItem(parent, view, position, id);
			}
		});

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleMenu(v);
			}
		});

		// Home is added here on each onCreate; later menu choices use replace on the same
		// container.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_main_fragment, new Home());
		transaction.commit();
	}
}
