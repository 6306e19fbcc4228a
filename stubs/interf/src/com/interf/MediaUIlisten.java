// Stand-in for the native media library's com.interf.MediaUIlisten (the UI side a UIControl is
// created with). The stand-in UIControl never calls it, so it has no members here.
package com.interf;

public interface MediaUIlisten {
}
