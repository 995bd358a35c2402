// Stand-in for the offer-wall SDK's reward callback (not served by the registries here).
package net.metaps.sdk;

public interface Receiver {
    boolean retrieve(int currencyAmount, Offer offer);

    boolean finalizeOnError(Offer offer);
}
