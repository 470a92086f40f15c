/*
 * Empty package-private class with no fields or behaviour.
 */
package com.valrezo.tools.ServiceHelpers;

class ServiceMarker {

  ServiceMarker() {

  }
}
