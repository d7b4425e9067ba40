/*
 * Holds one app's privacy behaviors as a comma-joined string and converts to and from a
 * "package;behaviors" text form. addBehavior grows behaviorList one entry at a time, toString
 * writes the text form, and parseInfo reads it back and fills behaviorArray. mParentList collects
 * the scan items that reference this info.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;
import java.util.List;

public class PrivacyInfo {
 
 public List<ScanItem> mParentList;
 public String packageName;
 public String behaviorList;
 public String[] behaviorArray;
 public final static String PRIVACY_INFO_SPLIT = ";";
 public final static String PRIVACY_INFO_BEHAVIOR_SPLIT = ",";
 private Object mTag = null;

 public PrivacyInfo() {
  init();
 }

 public PrivacyInfo(String packageName) {
  init();
  this.packageName = packageName;
 }

 public void addParent(ScanItem _scanItem) {
  this.mParentList.add(_scanItem);
 }

 private void init() {
  mParentList = new ArrayList<ScanItem>();
  behaviorList = "";
  mTag = null;
 }

 /**
  * Joins entries with a comma and no leading separator: starting from "", adding "a" gives "a",
  * then adding "b" gives "a,b".
  */
 public void addBehavior(String _info) {
  if (this.behaviorList.equals("")) {
   this.behaviorList = _info;
  } else {
   this.behaviorList = this.behaviorList + PRIVACY_INFO_BEHAVIOR_SPLIT + _info;
  }
 }

 /**
  * Example: "com.x;a,b" sets packageName "com.x" and behaviorArray {"a","b"} and returns true.
  * "com.x" or "com.x;" yields fewer than two items, because split drops trailing empty strings, so
  * it returns false and leaves every field unchanged.
  */
 public boolean parseInfo(String privacyInfo) {
  boolean isRight = false;
  String[] items = privacyInfo.split(PRIVACY_INFO_SPLIT);
  if (items.length >= 2) {
   this.packageName = items[0];
   this.behaviorList = items[1];
   isRight = true;
   parseBehavisor();
  }
  return isRight;
 }

 @Override
 public String toString() {
  return packageName + PRIVACY_INFO_SPLIT + behaviorList;
 }
 

 /**
  * behaviorArray stays null until parseInfo succeeds. It is rebuilt from behaviorList on each
  * successful parse.
  */
 private void parseBehavisor() {
  String[] items = behaviorList.split(PRIVACY_INFO_BEHAVIOR_SPLIT);
  behaviorArray = new String[items.length];
  int i = 0;
  for(String str : items)
  {
	  behaviorArray[i++] = str;
  }
 }
 
 public void setTag(Object tag) {
  mTag = tag;
}

 public Object getTag() {
  return mTag;
}
}
