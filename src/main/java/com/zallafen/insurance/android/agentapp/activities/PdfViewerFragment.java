/*
 * Shows a PDF one page at a time with previous and next buttons. When the view is created, the
 * file is read from the fragment arguments and every page is rendered into a bitmap up front.
 * Navigation then only swaps which bitmap the zoomable image view shows, while updateButtons hides
 * the buttons at either end.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.emory.hubuddy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PdfViewerFragment extends Fragment implements View.OnClickListener {

    int pageCount;
    ArrayList<Bitmap> pageBitmaps;
    private TouchImageView pageImage;
    private PdfRenderer.Page currentPage;
    private ParcelFileDescriptor pdfFileDescriptor;
    private int pageIndex;
    private Button previousButton;
    private Button nextButton;
    private File pdfFile;

    /**
     * Used by the system when it restores the fragment; the file comes back with the arguments.
     */
    public PdfViewerFragment() {
    }

    /**
     * Only the file is kept, in the arguments bundle, so it comes back when the system recreates
     * the fragment through the empty constructor.
     */
    public PdfViewerFragment(File pdfFile, Activity activity) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("file", pdfFile);
        setArguments(arguments);
    }

    /**
     * Renders every page at its natural size in ARGB_8888, four bytes per pixel, so a 612 by 792
     * page takes about 1.9 MB and memory grows with page count. The work runs on the thread that
     * calls onViewCreated. On an I/O failure the pages rendered so far, possibly none, are
     * returned.
     */
    private ArrayList<Bitmap> loadPdfPages() {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

        try {

            pdfFileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer pdfRenderer = new PdfRenderer(pdfFileDescriptor);
            Bitmap bmp;

            Log.d("TAG", "Page count : " + pdfRenderer.getPageCount());

            for (int i = 0, count = pdfRenderer.getPageCount(); i < count; i++) {
                Log.d("", "Bmp index " + i);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next is opened.
                currentPage = pdfRenderer.openPage(i);
                bmp = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
                currentPage.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmaps.add(bmp);
                currentPage.close();
            }
            pdfRenderer.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("TAG", "Error rendering");
            e.printStackTrace();
        }
        return bitmaps;
    }


    /**
     * The size check keeps an empty document from failing on get(0); the buttons are updated
     * either way.
     */
    private void showPage(int index) {
        Log.d("", "Showing bmp index" + index);
        if (pageBitmaps.size() >= 1) {
            pageImage.setImageBitmap(pageBitmaps.get(index));
        }
        updateButtons();
    }

    private void updateButtons() {
        final int index = pageIndex;
        previousButton.setEnabled(index != 0);
        // Next is enabled only while another page follows; with 3 pages it is disabled at index 2,
        // since 3 < 3 is false.
        nextButton.setEnabled(index + 1 < pageCount);

        // Disabled buttons are hidden rather than shown greyed out.
        if (nextButton.isEnabled()) {
            nextButton.setVisibility(View.VISIBLE);
        }

        else
            {
                nextButton.setVisibility(View.GONE);
            }

         if (previousButton.isEnabled()){

                previousButton.setVisibility(View.VISIBLE);
            }

            else {

                previousButton.setVisibility(View.GONE);
            }
    }


        @Override
        public void onClick (View v){

            switch (v.getId()) {
                case R.id.previous: {


                    // Exceptions from showPage, such as an index outside the page list, are
                    // printed and swallowed.
                    try {
                        pageIndex--;
                        showPage(pageIndex);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                case R.id.next: {

                    try {
                        pageIndex++;
                        showPage(pageIndex);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
            }

        }

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            return inflater.inflate(R.layout.fragment_pdf_renderer_basic, container, false);
        }

        /**
         * The buttons are found before showPage runs because updateButtons uses them, and pdfFile
         * is read from the arguments before loadPdfPages opens it.
         */
        @Override
        public void onViewCreated (View view, Bundle savedInstanceState){
            pageImage = (TouchImageView) view.findViewById(R.id.image);
            previousButton = (Button) view.findViewById(R.id.previous);
            nextButton = (Button) view.findViewById(R.id.next);
            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            pdfFile = (File) getArguments().getSerializable("file");
            pageBitmaps = loadPdfPages();
            // pageCount is the number of pages actually rendered, which is what updateButtons
            // compares against.
            pageCount = pageBitmaps.size();
            showPage(0);
            pageIndex = 0;
        }


    }
