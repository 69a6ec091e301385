package com.facebook;

// Stands in for the Facebook SDK's FacebookException.
public class FacebookException extends RuntimeException {
}
