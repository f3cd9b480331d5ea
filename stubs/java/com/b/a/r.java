// Stands in for Volley's Request.Priority (obfuscated com.b.a.r).
package com.b.a;

public enum r {
    LOW, NORMAL
}
