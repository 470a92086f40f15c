package com.valrezo.tools;

/**
 * Has no members. It is package-private, so code outside com.valrezo.tools can't see it.
 */
class Placeholder {
}
