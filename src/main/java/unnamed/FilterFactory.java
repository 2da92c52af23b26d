/*
 * Maps each FilterType constant to a newly constructed filter object, returned as BaseFilter.
 * Every call builds a fresh instance, so no filter object is shared between callers and any state
 * a filter keeps starts anew. Most cases call a no-argument constructor; LOCKUP alone passes an
 * argument. Constants not listed fall to the default branch and yield null, so a caller must check
 * the result before using it.
 */
package unnamed;

/**
 * 美颜FilterFactory，返回FilterType对应的Filter
 */
public class FilterFactory {
    /**
     * A null filterType makes the switch throw NullPointerException before any case runs, since
     * switching on an enum reads its ordinal.
     */
    public static BaseFilter create(FilterType filterType) {
        BaseFilter ret;
        // Each case assigns ret once and breaks, so no case falls through into the next and ret is
        // definitely assigned at the return.
        switch (filterType) {
            case NONE:
                // NONE still yields an object, a plain BaseFilter, so a caller can treat it like
                // any other choice and needs no null check for it.
                ret = new BaseFilter();
                break;
            case WHITECAT:
                ret = new WhiteCatFilter();
                break;
            case BLACKCAT:
                ret = new BlackCatFilter();
                break;
            case SKINWHITEN:
                ret = new SkinWhitenFilter();
                break;
            case BEAUTY:
                ret = new BeautyFilter();
                break;
            case ROMANCE:
                ret = new RomanceFilter();
                break;
            case SAKURA:
                ret = new SakuraFilter();
                break;
            case AMARO:
                ret = new AmaroFilter();
                break;
            case WALDEN:
                ret = new WaldenFilter();
                break;
            case ANTIQUE:
                ret = new AntiqueFilter();
                break;
            case CALM:
                ret = new CalmFilter();
                break;
            case BRANNAN:
                ret = new BrannanFilter();
                break;
            case BROOKLYN:
                ret = new BrooklynFilter();
                break;
            case EARLYBIRD:
                ret = new EarlybirdFilter();
                break;
            case FREUD:
                ret = new FreudFilter();
                break;
            case HEFE:
                ret = new HefeFilter();
                break;
            case HUDSON:
                ret = new HudsonFilter();
                break;
            case INKWELL:
                ret = new InkwellFilter();
                break;
            case KEVIN:
                ret = new KevinFilter();
                break;
            case LOCKUP:
                // The only case whose constructor takes an argument; it is given an empty string.
                ret = new LockupFilter("");
                break;
            case LOMO:
                ret = new LomoFilter();
                break;
            case N1977:
                ret = new N1977Filter();
                break;
            case NASHVILLE:
                ret = new NashvilleFilter();
                break;
            case PIXAR:
                ret = new PixarFilter();
                break;
            case RISE:
                ret = new RiseFilter();
                break;
            case SIERRA:
                ret = new SierraFilter();
                break;
            case SUTRO:
                ret = new SutroFilter();
                break;
            case TOASTER2:
                ret = new Toaster2Filter();
                break;
            case VALENCIA:
                ret = new ValenciaFilter();
                break;
            case XPROII:
                ret = new XproIIFilter();
                break;
            case EVERGREEN:
                ret = new EvergreenFilter();
                break;
            case HEALTHY:
                ret = new HealthyFilter();
                break;
            case COOL:
                ret = new CoolFilter();
                break;
            case EMERALD:
                ret = new EmeraldFilter();
                break;
            case LATTE:
                ret = new LatteFilter();
                break;
            case WARM:
                ret = new WarmFilter();
                break;
            case TENDER:
                ret = new TenderFilter();
                break;
            case SWEETS:
                ret = new SweetsFilter();
                break;
            case NOSTALGIA:
                ret = new NostalgiaFilter();
                break;
            case SUNRISE:
                ret = new SunriseFilter();
                break;
            case SUNSET:
                ret = new SunsetFilter();
                break;
            case CRAYON:
                ret = new CrayonFilter();
                break;
            case SKETCH:
                ret = new SketchFilter();
                break;
            case BRIGHTNESS:
                ret = new BrightnessFilter();
                break;
            case CONTRAST:
                ret = new ContrastFilter();
                break;
            case EXPOSURE:
                ret = new ExposureFilter();
                break;
            case HUE:
                ret = new HueFilter();
                break;
            case SATURATION:
                ret = new SaturationFilter();
                break;
            case SHARPEN:
                ret = new SharpenFilter();
                break;
            case IMAGE_ADJUST:
                ret = new ImageAdjustFilter();
                break;
            // Reached by any FilterType constant that has no case here; returning null rather than
            // throwing means the failure shows up later, where the result is first used.
            default:
                ret = null;
                break;
        }
        // Null only when the default branch ran.
        return ret;
    }
}
