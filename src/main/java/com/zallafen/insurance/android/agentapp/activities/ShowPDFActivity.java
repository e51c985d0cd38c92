/*
 * Shows a PDF file, passed in the launching intent's "file" extra, inside a viewer fragment, and
 * adds a drop-down menu to the toolbar that offers Email and Print for that file. onCreate reads
 * the extras, shortens the display name and adds the fragment on first creation. It then wires the
 * toolbar icon, builds the menu panels and leaves them hidden. Each panel item carries its label
 * text as a view tag. Clicks go to onSubMenuItemClick, which picks sendEmail or printPdf by that
 * tag. Both actions read the shared pdfFile field. On back press the activity can first open
 * DynamicLandingPage when the "to_home" extra was true.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.documents.model.IndexedLabel;

import com.emory.hubuddy.R;
import com.zallafen.insurance.common.data.DynamicMetadataObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShowPDFActivity extends BaseActivity {

	/**
	 * Set once in onCreate from the "file" extra; the email attachment and the print stream both
	 * read this same file.
	 */
	File pdfFile;
	LinearLayout menuHolder;
	/**
	 * Every inflated menu panel; showSubMenu and hideSubMenu toggle them all together with the
	 * holder.
	 */
	List<View> menuViews = new ArrayList<View>();
	/**
	 * Display name capped at 24 characters; a 30-character name becomes its first 21 characters
	 * plus "..." (21 + 3 = 24).
	 */
	String fileName = "";
	static String HOME_EXTRA_KEY = "to_home";
	/**
	 * Stays false unless the intent carries HOME_EXTRA_KEY; it decides whether onBackPressed opens
	 * the landing page.
	 */
	boolean goHome = false;
	boolean subMenuVisible;

	/**
	 * Requires menuHolder to be assigned already, which buildMenuPanels does before its first call
	 * here.
	 */
	private void hideSubMenu() {

		for (View v : menuViews) {
			v.setVisibility(View.GONE);
		}
		menuHolder.setVisibility(View.GONE);
		subMenuVisible = false;
	}

	/**
	 * Shows every menu panel and the holder. This is the counterpart of hideSubMenu, and both
	 * must keep subMenuVisible in step.
	 */
	private void showSubMenu() {
		Log.d("ShowPDFActivity", "Open sub menu");
		for (View v : menuViews) {
			v.setVisibility(View.VISIBLE);
		}
		menuHolder.setVisibility(View.VISIBLE);
		subMenuVisible = true;
	}

	/**
	 * Reuses the toolbar's context-menu icon as the toggle, so the icon must exist in the layout
	 * set by onCreate.
	 */
	private void setUpDropDownIcon() {

		ImageView drop_down_icon = (ImageView) findViewById(R.id.app_context_menu_icon);

		drop_down_icon.setVisibility(View.VISIBLE);
		drop_down_icon.setImageResource(R.drawable.top_more_icon);
		drop_down_icon.setOnClickListener(null);
		drop_down_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The subMenuVisible flag, not the views' own visibility, decides the direction,
				// so both helpers must keep it current.
				if (!subMenuVisible) {
					showSubMenu();
				} else if (subMenuVisible) {
					hideSubMenu();
				}
			}
		});

	}

	private void sendEmail() {

		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/plain");
		email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		String to[] = { "" };
		email.putExtra(Intent.EXTRA_EMAIL, to);
		email.putExtra(Intent.EXTRA_SUBJECT, pdfFile.getName());
		// This later setType replaces the earlier "text/plain", so the chooser filters on the
		// rfc822 type.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
		startActivity(Intent.createChooser(email, "Send Email"));
	}

	/**
	 * Inflates one claims_menu_panel into holder through a ViewStub and fills its slots in list
	 * order. The first element goes to slot 1, the second to slot 2, and so on up to slot 4. For
	 * each element the drawable id comes from getIndex and the text from getLabel. The panel is
	 * also recorded in menuViews so the toggle reaches it.
	 */
	private View addMenuPanel(LinearLayout holder, int maxItemHeight, List item) {

		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxItemHeight, getResources().getDisplayMetrics());
		ViewStub stub = new ViewStub(this);
		stub.setLayoutResource(R.layout.claims_menu_panel);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		stub.setLayoutParams(relParams);
		holder.addView(stub);
		View view = stub.inflate();
		// Slot counter starting at 1 to match the _1 to _4 view ids.
		int i = 1;
		for (Object o : item) {
			ImageView icon = null;
			TextView label = null;
			if (i == 1) {
				icon = (ImageView) view.findViewById(R.id.claims_menu_icon_1);
				label = (TextView) view.findViewById(R.id.claims_menu_text_1);
			}

			if (i == 2) {
				icon = (ImageView) view.findViewById(R.id.claims_menu_icon_2);
				label = (TextView) view.findViewById(R.id.claims_menu_text_2);
			}
			if (i == 3) {
				icon = (ImageView) view.findViewById(R.id.claims_menu_icon_3);
				label = (TextView) view.findViewById(R.id.claims_menu_text_3);
			}

			if (i == 4) {
				icon = (ImageView) view.findViewById(R.id.claims_menu_icon_4);
				label = (TextView) view.findViewById(R.id.claims_menu_text_4);
			}
			// Every list element must be an IndexedLabel, or this cast throws.
			IndexedLabel item1 = (IndexedLabel) o;

			icon.setImageResource(item1.getIndex());
			label.setText(item1.getLabel());
			// The font is loaded from assets again for each item.
			Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
			label.setTypeface(font);
			// The label text is also the tag that onSubMenuItemClick matches without regard to
			// case. Renaming "Email" or "Print" changes which action runs.
			icon.setTag(item1.getLabel());
			label.setTag(item1.getLabel());
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSubMenuItemClick(v);
				}
			});
			label.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSubMenuItemClick(v);
				}
			});
			i++;
		}
		menuViews.add(view);
		return view;
	}

	/**
	 * Each of Email and Print goes in a one-item list, so each gets a panel of its own in
	 * menuHolder.
	 */
	protected void buildMenuPanels() {
		menuHolder = (LinearLayout) findViewById(R.id.claimsmenu_holder);

		IndexedLabel claims_menu_remember = new IndexedLabel();
		claims_menu_remember.setIndex(R.drawable.mail_icon);
		claims_menu_remember.setLabel("Email");
		IndexedLabel claims_menu_inbox = new IndexedLabel();
		claims_menu_inbox.setIndex(R.drawable.printer_icon);
		claims_menu_inbox.setLabel("Print");
		IndexedLabel claims_menu_rate = new IndexedLabel();
		claims_menu_rate.setIndex(R.drawable.quiz_icon);
		claims_menu_rate.setLabel("Take quiz");
		IndexedLabel claims_menu_more = new IndexedLabel();
		claims_menu_more.setIndex(R.drawable.claims_more_icon);
		claims_menu_more.setLabel("More");

		List row1 = new ArrayList();
		row1.add(claims_menu_remember);
		List row2 = new ArrayList();
		row2.add(claims_menu_inbox);
		addMenuPanel(menuHolder, 100, row1);
		addMenuPanel(menuHolder, 100, row2);

		// Starts the menu closed and sets subMenuVisible to false, so the first icon tap opens it.
		hideSubMenu();

	}

	/**
	 * Sends pdfFile to the system print framework. Below API 19 the method returns without doing
	 * anything.
	 */
	public void printPdf() {

		if (Build.VERSION.SDK_INT >= 19) {
			PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
			String jobName = getString(R.string.app_name) + " Document";
			printManager.print(jobName, new PrintDocumentAdapter() {

				@Override
				public void onLayout(PrintAttributes oldAttributes,
						PrintAttributes newAttributes,
						CancellationSignal cancellationSignal,
						LayoutResultCallback callback, Bundle metadata) {
					if (cancellationSignal.isCanceled()) {
						callback.onLayoutCancelled();
						return;
					}

					// The page count is not set, and onLayoutFinished always reports the layout as
					// changed.
					PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
							.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
							.build();
					callback.onLayoutFinished(pdi, true);

				}

				@Override
				public void onWrite(PageRange[] pages,
						ParcelFileDescriptor destination,
						CancellationSignal cancellationSignal,
						WriteResultCallback callback) {
					InputStream input = null;
					OutputStream output = null;

					// Copies the file into the print destination in 1 KB chunks. Success reports
					// all pages. Any exception is passed to onWriteFailed as text, and both
					// streams are closed in finally.
					try {
						input = new FileInputStream(pdfFile);
						output = new FileOutputStream(destination.getFileDescriptor());

						byte[] buf = new byte[1024];
						int bytesRead;

						while ((bytesRead = input.read(buf)) > 0) {
							output.write(buf, 0, bytesRead);

						}
						callback.onWriteFinished(new PageRange[] {
								PageRange.ALL_PAGES
						});

					} catch (FileNotFoundException ee) {
						callback.onWriteFailed(ee.toString());
					} catch (Exception e) {
						callback.onWriteFailed(e.toString());
					} finally {
						try {
							if (input != null) {
								input.close();
							}
							if (output != null) {
								output.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

			}, null);
		}
	}

	/**
	 * The view must carry a tag, or toString throws. Tags other than "email" and "print" do
	 * nothing.
	 */
	protected void onSubMenuItemClick(View v) {
		String tag = v.getTag()
				.toString();

		if (tag.equalsIgnoreCase("email")) {
			sendEmail();
		}

		if (tag.equalsIgnoreCase("print")) {
			printPdf();
		}

	}

	@Override
	public void onBackPressed() {
		if (goHome) {
			// Publishes the transactions field through the static DynamicMetadataObject before the
			// landing page starts, so that page can read it.
			DynamicMetadataObject.metadata_transactions = transactions;
			Intent intent = new Intent(ShowPDFActivity.this, DynamicLandingPage.class);
			startActivity(intent);
		}
		// Runs in both cases, so this activity finishes even when the landing page is opened.
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_container);
		Intent intent = new Intent();
		intent = this.getIntent();
		// Requires the intent to carry extras; getExtras returning null would throw here.
		pdfFile = (File) intent.getExtras()
				.get("file");

		File gf = (File) intent.getExtras()
				.get("file");
		if (intent.hasExtra(HOME_EXTRA_KEY)) {
			goHome = intent.getExtras()
					.getBoolean(HOME_EXTRA_KEY);
		}

		if (pdfFile != null) {
			fileName = pdfFile.getName();
			// Only a non-null file sets fileName; otherwise it stays empty.
			if (fileName.length() > 24) {
				fileName = fileName.substring(0, 21) + "...";
			}
		}

		// A failure while adding the fragment is printed, and setup of the menu still continues
		// below.
		try {
			android.app.FragmentManager fragmentManager = getFragmentManager();

			// Add the PDF viewer fragment to the container, unless the system restores it
			if (savedInstanceState == null) {
				fragmentManager.beginTransaction()
						.add(R.id.container, new PdfViewerFragment(gf, this), "pdf_renderer_basic")
						.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The icon listener and the panels both depend on views from setContentView above, so
		// these calls must stay after it.
		setUpDropDownIcon();
		buildMenuPanels();
		setMenuIcons();

	}

}
