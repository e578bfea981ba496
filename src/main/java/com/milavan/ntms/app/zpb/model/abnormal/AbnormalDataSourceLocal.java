/*
 * Abstract AbnormalDataSource with no members of its own; concrete subclasses must implement every
 * interface method.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

public abstract class AbnormalDataSourceLocal implements AbnormalDataSource{
}
