/*
 * Reads the four EXIF GPS tags and turns them into signed decimal-degree latitude and longitude.
 * The constructor does all the parsing. isValid reports whether the tags were present, and the
 * getters and E6 helpers read the stored values.
 */
package com.gartaro.schoolcam.model;

import androidx.exifinterface.media.ExifInterface;

public class GeoDegree {

    Float Latitude ;
    Float Longitude;

    /**
     * Set only when all four tags exist; both coordinates stay null otherwise.
     */
    private boolean valid = false;

    public GeoDegree(ExifInterface exif) {
        //Latitude
        String strLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String strLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        //Longitude
        String strLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String strLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        if ((strLatitude != null) && (strLatitudeRef != null) && (strLongitude != null) && (strLongitudeRef != null)) {

            valid = true;

            // Any reference other than N is treated as south and negated, e.g. 51.5 becomes -51.5.
            if (strLatitudeRef.equals("N")) {
                this.Latitude = convertToDegree(strLatitude);
            }
            else {
                this.Latitude = 0-convertToDegree(strLatitude);
            }
            // Likewise, any reference other than E is treated as west and negated.
            if (strLongitudeRef.equals("E")) {
                this.Longitude = convertToDegree(strLongitude);
            }
            else {
                this.Longitude = 0-convertToDegree(strLongitude);
            }
        }
    }

    // Converts an EXIF "d/d,m/m,s/s" rational triple to decimal degrees
    private Float convertToDegree(String stringDMS){
        Float result;

        // Example: "51/1,30/1,0/1" gives 51 + 30/60 + 0/3600 = 51.5. Fewer than three parts, or a
        // part without a slash, throws here, and nothing in this class catches it.
        String[] DMS = stringDMS.split(",", 3);
        String[] stringD = DMS[0].split("/", 2);
        Double degrees = Double.valueOf(stringD[0])/Double.valueOf(stringD[1]);

        String[] stringm = DMS[1].split("/", 2);
        Double minutes = Double.valueOf(stringm[0])/Double.valueOf(stringm[1]);

        String[] stringS = DMS[2].split("/", 2);
        Double seconds = Double.valueOf(stringS[0])/Double.valueOf(stringS[1]);

        result = (float) (degrees+(minutes/60)+(seconds/3600));

        return result;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        return Latitude + ", " +
                Longitude;
    }

    /**
     * Scales to millionths and truncates, e.g. 51.5 gives 51500000. When isValid is false,
     * Latitude is null and unboxing throws.
     */
    public int getLatitudeE6(){
        return (int)(Latitude*1000000);
    }

    public int getLongitudeE6(){
        return (int)(Longitude*1000000);
    }

    public Float getLatitude() {return Latitude; }

    public Float getLongitude() {return Longitude; }
}
