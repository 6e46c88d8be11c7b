/*
 * A String-to-String map that can be written to and read from a Parcel. The int, long and boolean
 * overloads store values as decimal text. writeToParcel writes the map, and CREATOR rebuilds it
 * through the protected constructor. get returns "" for a missing key, and toHashMap hands out a
 * copy.
 */
package com.galsavan.android.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class HashMapParcelable implements Parcelable {
  public static final Parcelable.Creator<HashMapParcelable> CREATOR = new Creator<HashMapParcelable>() {
    // The two Parcelable.Creator methods below delegate to these two helpers.
    public HashMapParcelable createHashMap(Parcel source) {
      return new HashMapParcelable(source);
    }

    public HashMapParcelable[] newHashMapArray(int size) {
      return new HashMapParcelable[size];
    }

    public HashMapParcelable createFromParcel(Parcel parcel) {
      return this.createHashMap(parcel);
    }

    public HashMapParcelable[] newArray(int size) {
      return this.newHashMapArray(size);
    }
  };

  private HashMap<String, String> data = new HashMap<>();

  public HashMapParcelable() {
    this.data.clear();
  }

  protected HashMapParcelable(Parcel in) {
    this.data.clear();
    // readHashMap returns a new map that replaces the field. The clear above only empties the map
    // from the field initialiser.
    this.data = in.readHashMap(java.util.HashMap.class.getClassLoader());
  }

  public void append(String key, int value) {
    this.append(key, "" + value);
  }

  public void append(String key, long value) {
    this.append(key, "" + value);
  }

  public void append(String key, String value) {
    this.data.put(key, value);
  }

  public void append(String key, boolean value) {
    // true is stored as "1" and false as "0".
    this.append(key, value ? 1 : 0);
  }

  public int describeContents() {
    return 0;
  }

  protected void finalize() throws Throwable {
    super.finalize();
  }

  public String get(String key) {
    // A missing key gives "", but a key stored with a null value still returns null.
    return this.data.containsKey(key) ? this.data.get(key) : "";
  }

  public String[] keys() {
    // Key order follows HashMap iteration, not insertion order.
    return this.data.keySet().toArray(new String[0]);
  }

  public HashMap<String, String> toHashMap() {
    // Changing the returned map does not affect this object.
    HashMap<String, String> map = new HashMap<>();

    for (String key : this.data.keySet()) {
      map.put(key, this.data.get(key));
    }

    return map;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeMap(this.data);
  }
}
