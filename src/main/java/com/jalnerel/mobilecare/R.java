package com.jalnerel.mobilecare;

public final class R {

}
