/*
 * Holds either one bucket entry (id, display name and thumbnail URL) or, through the second
 * constructor, an arbitrary object with a flag. Equality and hashing use only bucketId.
 */
package com.bravino.slowfastmotionvideo.videogallery;

public class CustomList_BucketEntry_VideoGallery {
	public int bucketId;
	public String bucketName;
	public String bucketUrl = null;
	boolean flag;
	Object obj;
	public CustomList_BucketEntry_VideoGallery(int id, String name,String url,boolean val){
		this.bucketId = id;
		// A null name is stored as an empty string, so adapters can set it as label text without a
		// check.
		this.bucketName = ensureNotNull(name);
		this.bucketUrl = url;
		this.flag = val;
	}
	/**
	 * Leaves bucketId at 0, so every entry built this way compares equal to every other.
	 */
	public CustomList_BucketEntry_VideoGallery(Object o, boolean val) {
		this.obj = o;
		this.flag = val;
	}
	public Object getObj() {
		return this.obj;
	}
	public boolean getFlag(){
		return this.flag;
	}

	/**
	 * hashCode and equals both use bucketId alone, so two entries with the same id but different
	 * names are treated as duplicates.
	 */
	@Override
	public int hashCode() {
		return this.bucketId;
	}

	@Override
	public boolean equals(Object object) {
		boolean sameBucket = false;

		if (object instanceof CustomList_BucketEntry_VideoGallery) {
			CustomList_BucketEntry_VideoGallery entry = (CustomList_BucketEntry_VideoGallery) object;
			sameBucket = (this.bucketId == entry.bucketId);
		}
		return sameBucket;
	}
	public static String ensureNotNull(String value) {
		return (value == null)?"":value;
	}
}
