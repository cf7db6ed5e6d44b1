// Stand-in for the Jarvis thread-pool SDK's settings (outside code); the defaults are used.
package com.sankuai.android.jarvis;

public class JarvisConfig {
}
