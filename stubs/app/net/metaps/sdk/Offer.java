// Stand-in for the offer-wall SDK's offer record (not served by the registries here).
package net.metaps.sdk;

public class Offer {
}
