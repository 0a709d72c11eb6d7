/*
 * Empty abstract base type for option classes; SDKOptions extends it.
 */
package com.garnedor.mp.sdk.core.client.options;

public abstract class IOptions {
}
