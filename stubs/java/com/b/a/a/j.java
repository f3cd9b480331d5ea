// Stands in for Volley's toolbox.HurlStack (obfuscated com.b.a.a.j): the jar's stack under this name.
package com.b.a.a;

import com.android.volley.toolbox.HurlStack;

public class j extends HurlStack {
}
