/*
 * Stand-ins for the yasea publisher's GL camera filters: each keeps its type; no shader runs here
 * (see BaseFilter).
 */
package unnamed;

/**
 * Each filter here passes 0 as its fragment shader resource and loads no texture, whereas yasea's
 * filters read their fragment shader from a raw resource and several also load lookup images in
 * onInit, so these filters differ only by type.
 */
class WhiteCatFilter extends BaseFilter {
    WhiteCatFilter() {
        super(FilterType.WHITECAT, 0);
    }
}

class BlackCatFilter extends BaseFilter {
    BlackCatFilter() {
        super(FilterType.BLACKCAT, 0);
    }
}

class SkinWhitenFilter extends BaseFilter {
    SkinWhitenFilter() {
        super(FilterType.SKINWHITEN, 0);
    }
}

class RomanceFilter extends BaseFilter {
    RomanceFilter() {
        super(FilterType.ROMANCE, 0);
    }
}

class SakuraFilter extends BaseFilter {
    SakuraFilter() {
        super(FilterType.SAKURA, 0);
    }
}

class AmaroFilter extends BaseFilter {
    AmaroFilter() {
        super(FilterType.AMARO, 0);
    }
}

class WaldenFilter extends BaseFilter {
    WaldenFilter() {
        super(FilterType.WALDEN, 0);
    }
}

class AntiqueFilter extends BaseFilter {
    AntiqueFilter() {
        super(FilterType.ANTIQUE, 0);
    }
}

class CalmFilter extends BaseFilter {
    CalmFilter() {
        super(FilterType.CALM, 0);
    }
}

class BrannanFilter extends BaseFilter {
    BrannanFilter() {
        super(FilterType.BRANNAN, 0);
    }
}

class BrooklynFilter extends BaseFilter {
    BrooklynFilter() {
        super(FilterType.BROOKLYN, 0);
    }
}

class EarlybirdFilter extends BaseFilter {
    EarlybirdFilter() {
        super(FilterType.EARLYBIRD, 0);
    }
}

class FreudFilter extends BaseFilter {
    FreudFilter() {
        super(FilterType.FREUD, 0);
    }
}

class HefeFilter extends BaseFilter {
    HefeFilter() {
        super(FilterType.HEFE, 0);
    }
}

class HudsonFilter extends BaseFilter {
    HudsonFilter() {
        super(FilterType.HUDSON, 0);
    }
}

class InkwellFilter extends BaseFilter {
    InkwellFilter() {
        super(FilterType.INKWELL, 0);
    }
}

class KevinFilter extends BaseFilter {
    KevinFilter() {
        super(FilterType.KEVIN, 0);
    }
}

class LomoFilter extends BaseFilter {
    LomoFilter() {
        super(FilterType.LOMO, 0);
    }
}

class N1977Filter extends BaseFilter {
    N1977Filter() {
        super(FilterType.N1977, 0);
    }
}

class NashvilleFilter extends BaseFilter {
    NashvilleFilter() {
        super(FilterType.NASHVILLE, 0);
    }
}

class PixarFilter extends BaseFilter {
    PixarFilter() {
        super(FilterType.PIXAR, 0);
    }
}

class RiseFilter extends BaseFilter {
    RiseFilter() {
        super(FilterType.RISE, 0);
    }
}

class SierraFilter extends BaseFilter {
    SierraFilter() {
        super(FilterType.SIERRA, 0);
    }
}

class SutroFilter extends BaseFilter {
    SutroFilter() {
        super(FilterType.SUTRO, 0);
    }
}

class Toaster2Filter extends BaseFilter {
    Toaster2Filter() {
        super(FilterType.TOASTER2, 0);
    }
}

class ValenciaFilter extends BaseFilter {
    ValenciaFilter() {
        super(FilterType.VALENCIA, 0);
    }
}

class XproIIFilter extends BaseFilter {
    XproIIFilter() {
        super(FilterType.XPROII, 0);
    }
}

class EvergreenFilter extends BaseFilter {
    EvergreenFilter() {
        super(FilterType.EVERGREEN, 0);
    }
}

class HealthyFilter extends BaseFilter {
    HealthyFilter() {
        super(FilterType.HEALTHY, 0);
    }
}

class CoolFilter extends BaseFilter {
    CoolFilter() {
        super(FilterType.COOL, 0);
    }
}

class EmeraldFilter extends BaseFilter {
    EmeraldFilter() {
        super(FilterType.EMERALD, 0);
    }
}

class LatteFilter extends BaseFilter {
    LatteFilter() {
        super(FilterType.LATTE, 0);
    }
}

class WarmFilter extends BaseFilter {
    WarmFilter() {
        super(FilterType.WARM, 0);
    }
}

class TenderFilter extends BaseFilter {
    TenderFilter() {
        super(FilterType.TENDER, 0);
    }
}

class SweetsFilter extends BaseFilter {
    SweetsFilter() {
        super(FilterType.SWEETS, 0);
    }
}

class NostalgiaFilter extends BaseFilter {
    NostalgiaFilter() {
        super(FilterType.NOSTALGIA, 0);
    }
}

class SunriseFilter extends BaseFilter {
    SunriseFilter() {
        super(FilterType.SUNRISE, 0);
    }
}

class SunsetFilter extends BaseFilter {
    SunsetFilter() {
        super(FilterType.SUNSET, 0);
    }
}

class CrayonFilter extends BaseFilter {
    CrayonFilter() {
        super(FilterType.CRAYON, 0);
    }
}

class SketchFilter extends BaseFilter {
    SketchFilter() {
        super(FilterType.SKETCH, 0);
    }
}

class BrightnessFilter extends BaseFilter {
    BrightnessFilter() {
        super(FilterType.BRIGHTNESS, 0);
    }
}

class ContrastFilter extends BaseFilter {
    ContrastFilter() {
        super(FilterType.CONTRAST, 0);
    }
}

class ExposureFilter extends BaseFilter {
    ExposureFilter() {
        super(FilterType.EXPOSURE, 0);
    }
}

class HueFilter extends BaseFilter {
    HueFilter() {
        super(FilterType.HUE, 0);
    }
}

class SaturationFilter extends BaseFilter {
    SaturationFilter() {
        super(FilterType.SATURATION, 0);
    }
}

class SharpenFilter extends BaseFilter {
    SharpenFilter() {
        super(FilterType.SHARPEN, 0);
    }
}

class ImageAdjustFilter extends BaseFilter {
    ImageAdjustFilter() {
        super(FilterType.IMAGE_ADJUST, 0);
    }
}

/** The lookup-table filter, with the name of its table. */
class LockupFilter extends BaseFilter {
    final String table;

    LockupFilter(String table) {
        super(FilterType.LOCKUP, 0);
        this.table = table;
    }
}
