// Plain stand-in for the Facebook SDK's Graph response.
package com.facebook;

public class Response {
}
