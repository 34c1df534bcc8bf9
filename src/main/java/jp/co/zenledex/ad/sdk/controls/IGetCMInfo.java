package jp.co.zenledex.ad.sdk.controls;

import jp.co.zenledex.ad.sdk.objects.Movie;

/**
 * get data for Cm
 */
public interface IGetCMInfo {
	/**
	 * get data complete
	 */
	public void updateAfterGetData();
	
	/**
	 * movie
	 * @return movie
	 */
	public Movie getMovie();

}
