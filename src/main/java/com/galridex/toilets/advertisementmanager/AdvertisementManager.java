/*
 * Shows one banner from several ad networks at a time and rotates among them, and shows a separate
 * tappable icon ad whose images are downloaded and cached. Each network setter builds its own
 * FrameLayout slot, puts the network's view in it, adds it invisibly to the root layout, and
 * records a weight. A caller's loop drives process, which regularly picks a populated slot by
 * weight and makes only that slot visible, and processIcon, which counts down a timer to show or
 * cycle the icon image. init must run before any setter, because the slot helpers add to
 * myRootLayout and size banners with scale. View changes are posted through
 * Toilets.getInstance().runOnUiThread, so they may happen after the call returns.
 */
package com.galridex.toilets.advertisementmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.galridex.toilets.Toilets;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.tapfortap.AdView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.co.cayto.appc.sdk.android.LinearFloatView;
import jp.co.cyberagent.AMoAdView;

import net.nend.android.NendAdView;

/**
 * Also receives AdWhirl callbacks, and on a failed fetch moves on from the Nend slot.
 */
public class AdvertisementManager implements AdWhirlLayout.AdWhirlInterface,AdView.AdViewListener
{
	// Ad layout currently shown
	public FrameLayout myCurrAdsLayout;
	// Root FrameLayout
	public FrameLayout myRootLayout;
	/**
	 * One slot per TYPE_ constant. A null entry means that network was never set up, and the
	 * rotation code skips null slots.
	 */
	public FrameLayout[] myAdsLayoutArray=new FrameLayout[TYPE_COUNT];
		
	/**
	 * Milliseconds until the next banner rotation. It starts at 0, so the first process call
	 * rotates at once.
	 */
	public int myRotateTimeMs;
	public int myRotateTimeMsforIcon;
	public boolean myNoAdsFlag;
	public boolean myNoIconAdsFlag;
	public boolean myShowFlag;
	public boolean myShowIconFlag;
	
    /**
     * Index of the slot last picked by randomRotateAds, or -1 before any pick. showAds passes it
     * to setAdsPos.
     */
    private int myCurrentAd;
    private int myGravity;
	private Context m_context;
	private jp.co.cyberwing.sane.android.AdView wingItView;
	
    /**
     * TYPE_COUNT sizes every per-slot array. Indices 8 and 9 have no setter here, so they stay
     * null and rotation skips them.
     */
    public static int TYPE_APPBANK=0,TYPE_NEND=1,TYPE_IMOBILE=2,TYPE_ADMOB=3,TYPE_APPC=4,TYPE_ADWHIRL=5,TYPE_WINGIT=6,TYPE_AMOAD=7,TYPE_COUNT=10;
    /**
     * Static, so the metrics and the two scales below are shared by all instances and are
     * overwritten by each init.
     */
    public static DisplayMetrics m_displaymetrics= new DisplayMetrics();
   
    // Default ad display time in milliseconds
    public static int ROTATE_TIME=1000*30;
    public static int ICON_ROTATE_TIME=1000*30;
    
	public int[] myFreqArray=new int[TYPE_COUNT]; // display frequency weights
    public static float scale=0;	
    public static float densityScale=0;	
    
    private AbsoluteLayout iconLayout=null;		
    public ImageView IconView=null;
    public int m_iconAdsCount;
    public static int ICONADS_X=30;
    public static int ICONADS_Y=100;
    public Bitmap[] m_IconAdsBitmap=new Bitmap[TYPE_COUNT];	
    /**
     * True once a download has started for that slot. The flag is never cleared, so later
     * setIconAds calls for that slot start no new download.
     */
    public Boolean[] m_loadingIconAdsBitmap=new Boolean[TYPE_COUNT];
    private Context DownloadImageContext;
    public String[] m_IconAdsLink=new String[TYPE_COUNT];
    /**
     * iconAds is the index of the next icon image to show. thisiconAds is the one currently shown,
     * and taps open its link.
     */
    private int iconAds;
    private int iconAdvX;
    private int iconAdvY;
    private int thisiconAds;
    private float iconScale;
    
	/**
	 * Must run before the setters. It also resets gravity to BOTTOM, so setGravity only has effect
	 * if called after init.
	 */
	public void init(FrameLayout fLayout,Context context){
		myRootLayout = fLayout;
		for(int i=0;i<TYPE_COUNT;i++){
			m_loadingIconAdsBitmap[i]=false;
		}
		iconAds=0;
		iconAdvX=ICONADS_X;
		iconAdvY=ICONADS_Y;
		iconScale=0.7f;
		myGravity= Gravity.BOTTOM;
		myCurrentAd = -1;
		myShowFlag=true;
		myShowIconFlag=true;
		m_context=context;
		((Activity)m_context).getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
        // Banners are laid out for a 320-wide screen. On a 720 px wide display scale is 2.25, so a
        // banner is (int)(50*2.25)=112 px tall.
        scale=m_displaymetrics.widthPixels/320f;
        densityScale=m_displaymetrics.widthPixels/480f;
	}
	
	/**
	 * Updates m_context as a side effect, so each setter that calls it leaves m_context equal to
	 * the context it was given.
	 */
	public FrameLayout createFrameLayout(Context context){
		m_context=context;
		FrameLayout fLayout = new FrameLayout(context);
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
		flParams.gravity = myGravity;
		fLayout.setLayoutParams (flParams);
		return fLayout;
	}
	
	/**
	 * Every slot stays in the root hierarchy from creation on. Rotation only toggles visibility,
	 * so each network view keeps its state between turns.
	 */
	private void addView(int index,View v){
		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,(int)(50*scale));
		tParams.gravity = myGravity|Gravity.CENTER_HORIZONTAL;
        myAdsLayoutArray[index].addView(v,tParams);

        myRootLayout.addView(myAdsLayoutArray[index]);
		myAdsLayoutArray[index].setVisibility(View.INVISIBLE);
	}
	/**
	 * Same as addView but lets the view choose its own height instead of 50*scale.
	 */
	private void addViewforAmoad(int index,View v){
		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		tParams.gravity = myGravity|Gravity.CENTER_HORIZONTAL;
        myAdsLayoutArray[index].addView(v,tParams);

        myRootLayout.addView(myAdsLayoutArray[index]);
		myAdsLayoutArray[index].setVisibility(View.INVISIBLE);
	}	
	
	private void addViewforAppc(int index,View v){
		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		tParams.gravity = myGravity|Gravity.CENTER_HORIZONTAL;
        myAdsLayoutArray[index].addView(v,tParams);

        myRootLayout.addView(myAdsLayoutArray[index]);
		myAdsLayoutArray[index].setVisibility(View.INVISIBLE);
	}	
	/**
	 * Uses the same view class as setNend but fills its own slot, so its weight is counted
	 * separately from Nend's.
	 */
	public void setAppbank(Context context, String spotid, String apikey, int freq){
		myAdsLayoutArray[TYPE_APPBANK]=createFrameLayout(context);
		myFreqArray[TYPE_APPBANK]=freq;
		
		NendAdView adView = new NendAdView(context,Integer.valueOf(spotid),apikey);
		adView.setMinimumHeight(50);
		adView.setGravity(Gravity.CENTER);
		addView(TYPE_APPBANK,adView);
	}
	
	public void setNend(Context context,String spotid, String apikey,int freq){
		myAdsLayoutArray[TYPE_NEND]=createFrameLayout(context);
		myFreqArray[TYPE_NEND]=freq;
		
		NendAdView adView = new NendAdView(context, Integer.valueOf(spotid), apikey);
		adView.setGravity(Gravity.CENTER);
		addView(TYPE_NEND,adView);
	}
	
	public void setIMobile(Context context,String publisherID,int mediaID, int spotID,int freq){
		myAdsLayoutArray[TYPE_IMOBILE]=createFrameLayout(context);
		myFreqArray[TYPE_IMOBILE]=freq;
		
		jp.co.imobile.android.AdView adView = jp.co.imobile.android.AdView.createForAdWhirl(context, mediaID, spotID);
		adView.setGravity(myGravity);
		addView(TYPE_IMOBILE,adView);
	}
	
	public void setAdmob(Context context,String publisherID,int freq){
		
		myAdsLayoutArray[TYPE_ADMOB]=createFrameLayout(context);
		myFreqArray[TYPE_ADMOB]=freq;
		com.google.ads.AdView adView = new com.google.ads.AdView((Activity)context, AdSize.BANNER, publisherID);
		adView.setGravity(myGravity);
		adView.loadAd(new AdRequest());
		addView(TYPE_ADMOB,adView);
	}
	
	public void setAppc(Context context,String mediakey,int freq){			
		
      	myAdsLayoutArray[TYPE_APPC]=createFrameLayout(context);
		myFreqArray[TYPE_APPC]=freq;
		
		LinearFloatView appc = new LinearFloatView(context,"B");
		appc.setGravity(myGravity);
		addViewforAppc(TYPE_APPC,appc);
	}
	
	public void setAdwhirl(Context context,String adwhirlKey,int freq){
		myAdsLayoutArray[TYPE_ADWHIRL]=createFrameLayout(context);
		myFreqArray[TYPE_ADWHIRL]=freq;
		{
		// AdWhirl keeps its downloaded configuration for five minutes before fetching it again.
		AdWhirlManager.setConfigExpireTimeout (1000 * 60 * 5); //300000
		AdWhirlLayout adwhirl = new AdWhirlLayout((Activity)context, adwhirlKey);
		// Routes AdWhirl callbacks, including didFailToReceiveAd, to this manager.
		adwhirl.setAdWhirlInterface(this);
		adwhirl.setGravity(myGravity);
		addView(TYPE_ADWHIRL,adwhirl);
		}
	}
	
	public void setWingIt(Context context,String wingItId,int freq){

		myAdsLayoutArray[TYPE_WINGIT]=createFrameLayout(context);
		myFreqArray[TYPE_WINGIT]=freq;
		{
        try {
            //AdView instance
            wingItView = new jp.co.cyberwing.sane.android.AdView((Activity)m_context); 
            wingItView.getAdManager().setAdId(wingItId); 
            wingItView.getAdManager().startLoadAd(); 
        } 
        catch (Exception e) { 
            e.printStackTrace(); 
        } 
		
		LinearLayout wingItLayout = new LinearLayout(m_context); 
		wingItLayout.addView(wingItView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)); 
		addView(TYPE_WINGIT,wingItLayout);
		}
	}
	
	public void setAmoad(Context context,String amoadID,int freq){
		myAdsLayoutArray[TYPE_AMOAD]=createFrameLayout(context);
		myFreqArray[TYPE_AMOAD]=freq;
		
		AMoAdView amoadView = new AMoAdView(context);
		amoadView.setGravity(myGravity);
		amoadView.setSid(amoadID);
		amoadView.requestFreshAd();
		addViewforAmoad(TYPE_AMOAD,amoadView);
	}
	
	/**
	 * Starts another WingIt load. Exceptions are printed, not thrown.
	 */
	public void WingItActivate(){
        try {
        	wingItView.getAdManager().startLoadAd(); 
        } 
        catch (Exception e) { 
            e.printStackTrace(); 
        } 		
	}
		
    public void randomRotateAds(){
    	// Only populated slots add to the total. For example, Nend weight 3 and AdMob weight 1
    	// give 4.
    	int totalFreq=0;
     	for(int i=0;i<TYPE_COUNT;i++){
    		if(myAdsLayoutArray[i]!=null){		
    			totalFreq+=myFreqArray[i];
       		}
    	}
    	int pickI=-1;
    	
    	// Weighted pick: randIndex falls in [0, totalFreq). With weights 3 and 1 and a draw of 2,
    	// the first slot takes it down to -1 and is chosen. Because the test is <0, a draw that
    	// lands exactly on a boundary goes to the later slot, and zero-weight slots are never chosen.
    	int randIndex=(int)(Math.random()*totalFreq);

    	// With no populated slot or all weights zero, nothing changes and the current banner
    	// stays.
    	if(totalFreq!=0){
			for(int i=0;i<TYPE_COUNT;i++){
				if(myAdsLayoutArray[i]!=null){		
					randIndex-=myFreqArray[i];
					if(randIndex<0){
						pickI=i;
						break;
			    	}
				}
			}
			
			// pickI stays -1 only if the weights add up to more than the draw but none brings it
			// below zero. That cannot happen here, since the draw is always below the total.
			myCurrentAd=pickI;
			setCurrAds(pickI);
    	}	
    }
    
    /**
     * Searches forward from index with wrap-around for the next populated slot. With slots 0, 1
     * and 3 set and index 1, slot 2 is null, so slot 3 is picked. If the search comes back to
     * index, it returns without switching.
     */
    public void nextAds(int index){
    	int nextI=(index+1)%TYPE_COUNT;
    	int pickI=-1;
    	for(int i=0;i<TYPE_COUNT;i++){
    		if(nextI==index){
    			return;
    		}
    		if(myAdsLayoutArray[nextI]!=null){
    			pickI=nextI;
    			break;
    		}
    		nextI=(nextI+1)%TYPE_COUNT;
    	}
    	setCurrAds(pickI);	
    }
    
    public void setShowAds(){
    	myShowFlag=true;
    }
    
    /**
     * Also hides the icon. setShowAds does not show it again.
     */
    public void setHideAds(){
    	myShowFlag=false;
    	setHideIconAds();
    }
  
    public void setShowIconAds(){
    	myShowIconFlag=true;
    	// Zeroing the icon timer makes the next processIcon call with a positive dt act at once.
    	myRotateTimeMsforIcon=0;
    }
    
    public void setHideIconAds(){
    	myShowIconFlag=false;
    }
    
    public void setCurrAds(int pickI){
       	// Re-picking the slot already shown does nothing. If ads are hidden, the new slot stays
       	// invisible until showAds runs.
       	if(pickI!=-1&&myCurrAdsLayout!=myAdsLayoutArray[pickI]){
    		if(myCurrAdsLayout!=null){
				myCurrAdsLayout.setVisibility(View.INVISIBLE);
    		}
    		myCurrAdsLayout=myAdsLayoutArray[pickI];
    		
    		if(myShowFlag){
    			showAds();
    		}
    	}
    }
    
    /**
     * APPC keeps its own height. Every other slot is reset to 50*scale, which matches what addView
     * gave it at creation.
     */
    public void setAdsPos(final int pickI){
    	
    	Toilets.getInstance().runOnUiThread(new Runnable(){
    		public void run() {
    			FrameLayout.LayoutParams tParams;
    			if(pickI==TYPE_APPC){
    				tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);		
    			}else{
    				tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,(int)(50*scale));
    			}
    			tParams.gravity = myGravity|Gravity.CENTER_HORIZONTAL;
    			myAdsLayoutArray[pickI].setLayoutParams (tParams);
    			myCurrAdsLayout.setLayoutParams (tParams);
    		}
    	});
    }
    
    public void setIconAdsPositionTo(int x,int y){
    	iconAdvX=x;
    	iconAdvY=y;
    }
    
    public void setIconAds(Context context,String image,String link,int i){
    	DownloadImageContext=context;
    	m_IconAdsLink[i]=link;
    	
    	if(m_IconAdsBitmap[i]==null){
	    	if(!m_loadingIconAdsBitmap[i]){	  
		    	try {
	                FileInputStream fis = DownloadImageContext.openFileInput("ICON_BITMAP"+String.valueOf(i+1));
	                m_IconAdsBitmap[i] = BitmapFactory.decodeStream(fis);
	                fis.close();
	            } 
	            catch (Exception e) { 
	                e.printStackTrace(); 
	            }
		    	m_loadingIconAdsBitmap[i]=true;
		    	new DownloadImageTask(i).execute("http://"+image);
	    	}
    	}     	
    }	
   
    /**
     * Builds the icon view only once, while iconLayout is null. The size is the bitmap size times
     * scale times 0.7, so a 100 px image at scale 2.25 becomes 157 px. It is placed at iconAdvX,
     * iconAdvY.
     */
    public void addIconAdsToLayer(){
    	if(iconLayout==null){
    		if(m_IconAdsBitmap[iconAds]!=null){				 
    			int tmpW=(int)(m_IconAdsBitmap[iconAds].getWidth()*scale*iconScale);
				int tmpH=(int)(m_IconAdsBitmap[iconAds].getHeight()*scale*iconScale);
				
				AbsoluteLayout.LayoutParams iconselfParams = new AbsoluteLayout.LayoutParams (tmpW,tmpH, iconAdvX, iconAdvY);	
				FrameLayout.LayoutParams iconformainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT); 
				iconLayout = new AbsoluteLayout(DownloadImageContext); 
				
				
				iconLayout.setLayoutParams(iconformainParams);
				IconView = new ImageView(DownloadImageContext);
				IconView.setImageBitmap(m_IconAdsBitmap[iconAds]);	
				
				IconView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
				        try { 
				           Uri uriUrl = Uri.parse( "http://"+m_IconAdsLink[thisiconAds]); 
				           Intent launchBrowser = new Intent( "android.intent.action.VIEW", uriUrl ); 
				           DownloadImageContext.startActivity( launchBrowser ); 
				        } 
				        catch( Exception e ){ 
				        } 
					}
				});		
				
				iconLayout.addView(IconView,iconselfParams); 
			
				myRootLayout.addView(iconLayout);
				iconAds++;
				
	    		// Moves to the next slot, or wraps to 0 at the array end or when the next slot has
	    		// no bitmap yet.
	    		if(iconAds>=TYPE_COUNT||m_IconAdsBitmap[iconAds]==null){
	    			iconAds=0;
	    		}
    		}
    	}
    }
    
	/**
	 * Does nothing until the current icon slot has a bitmap, and creates the view only after slot
	 * 0 has one.
	 */
	public void processIcon(int dt)
	{
	    if( m_IconAdsBitmap[iconAds]!=null )
	    {
            if( m_IconAdsBitmap[0]!=null )    
            {
	            if(IconView==null)
	                addIconAdsToLayer();
            }

			myRotateTimeMsforIcon-=dt;
			if(!myShowIconFlag)
			{
				if(IconView!=null)
					hideIconAds();
			}
			if(myRotateTimeMsforIcon<=0)
            {
				if(myShowIconFlag) 		
					showIconAds();
				else
					hideIconAds();
				
				// Adding the period instead of setting it keeps the overshoot. A timer at -16
				// becomes 29984, so the average period stays 30 s.
				myRotateTimeMsforIcon+=ICON_ROTATE_TIME;
			}
		}
	}
	
	/**
	 * Hit-tests a touch by hand around the icon's top-left corner. At scale 2.25 tmpI is
	 * (int)15.75=15 and tmpJ is (int)129.15=129, so x must lie between iconAdvX-15 and
	 * iconAdvX+129, and y likewise. A zero timer, as right after setShowIconAds, ignores touches.
	 */
	public void detectIcon(MotionEvent  event)
	{
	    if(myRotateTimeMsforIcon!=0)
	    {
	    	if(myShowIconFlag)
	    	{	   	        					
	            int tmpI=(int)(10*scale*iconScale);
				int tmpJ=(int)(82*scale*iconScale);
	    	    if(event.getX()>iconAdvX-tmpI&&event.getX()<iconAdvX+tmpJ&&event.getY()>iconAdvY-tmpI&&event.getY()<iconAdvY+tmpJ)
	    	    {	    			
			        try { 
			           Uri uriUrl = Uri.parse( "http://"+m_IconAdsLink[thisiconAds]); 
			           Intent launchBrowser = new Intent( "android.intent.action.VIEW", uriUrl ); 
			           DownloadImageContext.startActivity( launchBrowser ); 
			        } 
			        catch( Exception e ){ 
			        } 
	    	    }	    				    				
	    	}
	    }
	}

	public void showIconAds() 	
	{
		
	    if(m_IconAdsBitmap[iconAds]!=null&&IconView!=null)
	    {
			Toilets.getInstance().runOnUiThread(new Runnable(){
				public void run() 
				{				
					// Coming back from hidden zeroes the timer, so the next processIcon with a
					// positive dt shows an icon again at once.
					if(!myShowIconFlag)
						myRotateTimeMsforIcon=0;
					myShowIconFlag=true;				

					if(iconLayout==null){
						IconView.setVisibility(View.VISIBLE);
			    		thisiconAds=iconAds;
					}else{
						IconView.setVisibility(View.INVISIBLE);
						IconView.setImageBitmap(m_IconAdsBitmap[iconAds]);	
						IconView.setVisibility(View.VISIBLE);
			    		thisiconAds=iconAds;
					}
			    		
					iconAds++;
		    		// Wraps at m_iconAdsCount, which the caller must set. A count of 0 or 1 always
		    		// sends the index back to 0.
		    		if(iconAds>=m_iconAdsCount||m_IconAdsBitmap[iconAds]==null){
		    			iconAds=0;
		    		}
				}
			});	
	    }
	}
	
	/**
	 * The flag changes at once, but the visibility change is posted, so it may happen later.
	 */
	public void hideIconAds(){
		myShowIconFlag=false;
		if(IconView!=null){
			Toilets.getInstance().runOnUiThread(new Runnable(){
				public void run() {	
					IconView.setVisibility(View.INVISIBLE);
				}
			});	
		}
	}
	
    /**
     * With no banner chosen yet, randomRotateAds picks one. Its setCurrAds can call back here, but
     * by then myCurrAdsLayout is set, so the nested call does not pick again.
     */
    public void showAds(){
    	if(!myNoAdsFlag)
    	{
    		if(myCurrAdsLayout==null)	
    			randomRotateAds();
    		if(myCurrAdsLayout!=null)
    		{
    			myShowFlag=true;
    			Toilets.getInstance().runOnUiThread(new Runnable(){
    				public void run() {	
    					// Already on the UI thread here, so the runnable that setAdsPos posts runs
    					// at once, before the layout becomes visible.
    					setAdsPos(myCurrentAd);
    					myCurrAdsLayout.setVisibility(View.VISIBLE);
    					myCurrAdsLayout.requestLayout();       			
    					myRootLayout.requestLayout();
    				}
    			});
    		}
    	}
    }
    
    public void hideAds(){
    	if(myCurrAdsLayout!=null){
			Toilets.getInstance().runOnUiThread(new Runnable(){
				public void run() {	
					// The flag is cleared only when the runnable runs, not when hideAds returns.
					// Unlike rotation, which uses INVISIBLE, this sets GONE.
					myShowFlag=false;      			
					myCurrAdsLayout.setVisibility(View.GONE);
				}
			});
    	}
    }
    
    /**
     * myNoAdsFlag makes every later showAds a no-op, and no method here clears it.
     */
    public void disableAds(){
    	myNoAdsFlag=true;
    	hideAds();
    	hideIconAds();
    }
    
    /**
     * dt is a float but the timer is an int, so the compound assignment truncates the result.
     * After a rotation the timer is set back to ROTATE_TIME and any overshoot is dropped. Every
     * call then posts a show or hide runnable.
     */
    public void process(float dt){
    	myRotateTimeMs-=dt;
    	if(myRotateTimeMs<=0){
    		randomRotateAds();
    		
    		myRotateTimeMs=ROTATE_TIME;
    	}
    	
    	if(myShowFlag){
    		showAds();
    	}
    	else
    		hideAds();
    }
    
    
    @Override
    public void adWhirlGeneric() {
    }
    @Override
    public void didFailToReceiveAd(String adWhirlLayout) {
    	// Reacts only while the Nend slot is the one shown, by moving to the next populated slot.
    	if(myCurrAdsLayout==myAdsLayoutArray[TYPE_NEND])
    		nextAds(TYPE_NEND);
    }
    @Override
    public void didReceiveAd() {
    }	
    
    public void setGravity(int g){
    	myGravity=g;
    }
    
    /**
     * Fetches one icon image off the UI thread. onPostExecute runs on the UI thread and stores the
     * image and caches it under the same file name that setIconAds reads.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> { 
        private int thisI; 
     
        public DownloadImageTask(int i) { 
            thisI=i; 
        } 
     
        /**
         * Returns null when the fetch or decode fails, so onPostExecute skips the store.
         */
        protected Bitmap doInBackground( String... urls ){ 
            String urldisplay = urls[0]; 
            Bitmap mIcon11 = null; 
            
            try { 
                InputStream in = new URL(urldisplay).openStream(); 
                mIcon11 = BitmapFactory.decodeStream(in); 
            } 
            catch( Exception e ){ 
            	e.printStackTrace();
            } 
            return mIcon11; 
        } 
     
       protected void onPostExecute( Bitmap result ){ 
            if( result!=null ){
            
	            // Stores a copy for display. The downloaded bitmap is still used below to write
	            // the PNG, at quality 100, which PNG ignores.
	            m_IconAdsBitmap[thisI] = Bitmap.createBitmap(result);
	       	
	            try { 
	                FileOutputStream fos = DownloadImageContext.openFileOutput("ICON_BITMAP"+String.valueOf((thisI+1)), Context.MODE_PRIVATE); 
	                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
	                fos.close();
	            } 
	            catch (FileNotFoundException e) { 
	                e.printStackTrace(); 
	            } 
	            catch (IOException e) { 
	                e.printStackTrace(); 
	            } 
	       
            }
       	    
		}	
    } 
    
}
