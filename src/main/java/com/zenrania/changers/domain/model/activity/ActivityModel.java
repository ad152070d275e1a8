/*
 * An empty class: no fields, constructors or methods beyond those inherited from Object.
 */
package com.zenrania.changers.domain.model.activity;

public class ActivityModel {
}
