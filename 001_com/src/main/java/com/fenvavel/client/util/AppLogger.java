package com.fenvavel.client.util;

public class AppLogger {
}
