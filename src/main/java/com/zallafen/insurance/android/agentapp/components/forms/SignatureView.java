package com.zallafen.insurance.android.agentapp.components.forms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Implements the drawing and signature
 */
public class SignatureView extends View {
    /**
     * The stroke in progress is kept in path and drawn live. On lift it is committed to bitmap
     * through canvas.
     */
    private Path path; // Defines the current path
    private Paint paint; // represents all the colors, styles, and fonts of the
                         // path
    private Paint clearPaint= new Paint( 0 );
    private Bitmap bitmap; // bitmap for buffering the image
    private Canvas canvas; // the Canvas

    /**
     * Creates an instance of {@linkplain SignatureView}
     * @param context
     */
    public SignatureView( Context context ) {
        super( context );
        init();
    }

    /**
     * Each stroke begins with a dot of radius 3 drawn straight onto the bitmap, so a tap with no
     * movement still leaves a mark. canvas must already exist, which onSizeChanged ensures.
     */
    @SuppressLint("NewApi")
    private void startStroke( float x, float y ) {
        path.reset();
        path.moveTo( x, y );
        lastX=x;
        lastY=y;
        
        Paint dotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#FF11468C"));
        dotPaint.setStyle(Paint.Style.FILL);
        
        canvas.drawCircle(lastX, lastY, 3, dotPaint);
        
        
    }
    
    // sends a short tap so that any pending stroke is finished
    private void simulateTouch() {
          long downTime = SystemClock.uptimeMillis();
          long eventTime = SystemClock.uptimeMillis() + 100;
          int metaState = 0;
          
          MotionEvent tDown = MotionEvent.obtain(
              downTime, 
              eventTime, 
              MotionEvent.ACTION_DOWN, 
              1, 
              1, 
              metaState
          );
          
          MotionEvent tUp = MotionEvent.obtain(
              downTime, 
              eventTime, 
              MotionEvent.ACTION_UP, 
              1, 
              1, 
              metaState
          );  
          
          onTouchEvent(tDown);
          onTouchEvent(tUp);
      }

    private void continueStroke( float x, float y ) {
        float dx=Math.abs( x-lastX );
        float dy=Math.abs( y-lastY );
        // Moves under 4px on both axes are dropped to smooth out jitter. The curve uses the last
        // point as control and ends at the midpoint. Example: from (10,10) to (20,14) gives
        // control (10,10) and end (15,12).
        if( ( dx >= 4 ) || ( dy >= 4 ) ) {
            path.quadTo( lastX, lastY, ( x+lastX )/2, ( y+lastY )/2 );
            lastX=x;
            lastY=y;
        }
    }

    private float lastX;
    private float lastY;

    private void init() {
        setFocusable( true );
        path=new Path();
        paint=new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( Color.parseColor( "#11468C" ) ); // this is the default
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeWidth( 6 ); // path stroke width

    }

    private void endStroke() {
        // Joins the last midpoint to the last accepted point, so the stroke reaches where the
        // finger lifted.
        path.lineTo( lastX, lastY );
        if( canvas==null ) { // canvas and bitmap must always be initialised _before_ you draw
                             // anything on them
            canvas=new Canvas();
            canvas.setBitmap( bitmap );
        }
        canvas.drawPath( path, paint );
        path.reset();
    }

    /**
     * Clears the current bitmap
     * @return True if the clear was successful
     */
    public boolean clear() {
        if(bitmap!=null){
            simulateTouch();
        }
        if( canvas!=null ) {
            canvas.drawPaint(clearPaint);
            canvas.drawColor( Color.parseColor("#FFDDDDDD") );
            path.reset();
            invalidate();
            return true;
        } else {
            return false;
        }
        
    }

    /**
     * Returns the current drawing bitmap
     * @return current drawing bitmap
     */
    public Bitmap getImage() {
        return bitmap;
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        // The committed bitmap is drawn first, then the stroke in progress on top of it.
        canvas.drawColor( Color.parseColor("#FFDDDDDD") );
        canvas.drawBitmap( bitmap, 0, 0, paint );
        canvas.drawPath( path, paint );
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        // the bitmap only grows, it is never shrunk
        int oldWidth = ( bitmap!=null ? bitmap.getWidth() : 0 );
        int oldHeight = ( bitmap!=null ? bitmap.getHeight() : 0 );
        // Example: a 300x200 bitmap with a new size of 250x400 gives a 300x400 bitmap.
        if ( oldWidth >= w ) w = oldWidth;
        if ( oldHeight >= h ) h = oldHeight;

        if( oldWidth >= w && oldHeight >= h ) {
            return;
        }
        Bitmap newBitmap=Bitmap.createBitmap(  w, h, Bitmap.Config.ARGB_8888 );
        Canvas newCanvas = new Canvas();
        newCanvas.setBitmap( newBitmap );
        newCanvas.drawColor( Color.parseColor("#FFDDDDDD") );
        if( bitmap!=null ) {
            newCanvas.drawBitmap( bitmap, 0, 0, null );
        }
        
        bitmap=newBitmap;
        canvas=newCanvas;
        
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        float x=event.getX();
        float y=event.getY();
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                startStroke( x, y );
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke( x, y );
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        invalidate(); // repaint the view
        return true;
    }

    /**
     * Sets the current bitmap
     * @param bitmap
     */
    public void setImage( Bitmap bitmap ) {
        if( bitmap!=null ) {
            if( !bitmap.isMutable() ) bitmap=bitmap.copy( Bitmap.Config.ARGB_8888, true );
            canvas=new Canvas( bitmap );
        }
        this.bitmap=bitmap;
        invalidate();
    }

    /**
     * sets the current color for the drawing path
     * @param color
     */
    public void setSigColor( int color ) {
        paint.setColor( color );
    }
}
