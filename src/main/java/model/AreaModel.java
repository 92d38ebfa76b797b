package model;

/**
 * The model behind the region picker. The choice itself is stored through RegionHelper, so the
 * model holds no state of its own.
 */
public class AreaModel {
}
