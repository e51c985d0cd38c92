/*
 * Static UI helpers. They mark a label as required with a red asterisk, open a chooser to send a
 * text email with a file attached, group document summaries by type into DocumentListHolder
 * entries, and apply a custom typeface that is loaded once and cached for both setTypeface
 * overloads.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import app.documents.model.DocumentListHolder;

import com.zallafen.insurance.common.data.DocumentSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidUtils {

	public static Spanned convertLabelToRequired(String s) {
		// Appends a red "*" in HTML, so s is also read as HTML. For example, "Name" becomes "Name"
		// followed by a red asterisk.
		s = s + "<font color='red'>*</font>";
		return Html.fromHtml(s);
	}

	public static void email(Context context, String[] to, String cc,
							 String subject, String message, String logfilepath) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (to != null) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		}
		// The cc address goes in as a one-element array, the form EXTRA_CC takes.
		emailIntent.putExtra(Intent.EXTRA_CC, cc != null ? new String[] { cc } : null);
		// The attachment is a plain "file:" URI built from the given path.
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + logfilepath));
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public static DocumentListHolder[] prepareDocumentSummaryList(
			List<DocumentSummary> allSummaries) {
		List<String> documentTypes = new ArrayList<String>();
		Map<String, List<DocumentSummary>> map = new HashMap<String, List<DocumentSummary>>();
		for (DocumentSummary summary : allSummaries) {
			if (!documentTypes.contains(summary.getDocumentType())) {
				documentTypes.add(summary.getDocumentType());
			}

			// Each summary joins the list for its type, which is created on the first summary of
			// that type. The lists are ArrayLists, so the cast below holds.
			List<DocumentSummary> list = new ArrayList<DocumentSummary>();
			if (map.get(summary.getDocumentType()) != null) {
				list = map.get(summary.getDocumentType());
			}
			list.add(summary);
			map.put(summary.getDocumentType(), list);
		}

		// The array has one slot per distinct type. Entries are filled in HashMap key order, so
		// their order can differ from the order types first appear in the input.
		DocumentListHolder[] documentSummaryList = new DocumentListHolder[documentTypes
				.size()];
		int i = 0;
		for (String key : map.keySet()) {
			ArrayList<DocumentSummary> value = (ArrayList<DocumentSummary>) map
					.get(key);
			documentSummaryList[i] = new DocumentListHolder();
			documentSummaryList[i].onSearchText(key);
			documentSummaryList[i].onDocumentsLoaded(value);
			i++;
		}
		return documentSummaryList;
	}

	private static Typeface typeface;

	public static void setTypeface(Context context, TextView tv) {
		// The font asset is loaded on the first call and then reused by both overloads.
		if (typeface == null) {
			typeface = Typeface
					.createFromAsset(context.getAssets(), "HelveticaNeueLTStd-Roman.otf");
		}
		tv.setTypeface(typeface);
	}

	public static void setTypeface(Context context, TextView tv, int style) {
		if (typeface == null) {
			typeface = Typeface
					.createFromAsset(context.getAssets(), "HelveticaNeueLTStd-Roman.otf");
		}
		tv.setTypeface(typeface, style);
	}
}
