/*
 * Stores products in the app's shared preferences as JSON strings under the key "product_" plus
 * the serial number, and rebuilds them from the stored item_number. load reads the string, picks
 * the class through classForItemNumber, creates it with its no-argument constructor and passes the
 * JSON to readFromJson. save writes toJson output under the same key, and delete removes it.
 * Subclasses supply initFields, toJson and readFromJson; the base display, icon and number getters
 * return fixed values.
 */
package app.bridge.config;

import android.content.res.Resources;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import activesound.ActiveSoundSettings;
import activesound.SoundModuleDevice;
import app.bridge.BridgeDevice;
import app.customsounds.CustomSoundsProduct;
import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.PedalRfDevice;
import app.powercontrol.PowerControlDevice;
import app.powercontrol.PowerControlFeature;

/**
 * Product class is used to save and load generic data related to product
 */
public abstract class Product
{
   public String serialNumber;
   public boolean isNew;

   /**
    * Returns null when nothing is stored for this serial or when the item number maps to no class.
    * Malformed JSON, or a class that can't be built without arguments, is rethrown as
    * RuntimeException. A loaded product is marked isNew false before readFromJson fills it.
    */
   public static Product load(String serialNumber)
   {
      Product p = null;

      String productJson = AppDelegate.sharedPreferences.getString("product_" + serialNumber, null);

      if (productJson != null)
      {
         try
         {
            JSONObject jObject = new JSONObject(productJson);
            Class<?> productClass = Product.classForItemNumber(jObject.getInt("item_number"));

            if (productClass != null)
            {
               p = (Product)productClass.newInstance();
               p.isNew = false;
               p.readFromJson(jObject);
            }
            else
            {
               AppDelegate.logDebug("Error: Unknown product type");
            }
         }
         catch (JSONException | IllegalAccessException | InstantiationException e)
         {
             throw new RuntimeException(e);
         }
      }

      return p;
   }

   public static Resources getResources()
   {
      return AppDelegate.getInstance().mainActivity.getResources();
   }

   /**
    * Maps the item_number written by toJson back to a class. Any number without a case, including
    * 0 from the base getItemNumber, returns null, and load then logs an unknown product type.
    */
   public static Class<?> classForItemNumber(int itemNumber)
   {
      switch (itemNumber)
      {
         case 2:
            return ActiveSoundSettings.class;
         case 1:
            return BridgeDevice.class;
         case 512:
            return SoundModuleDevice.class;
         case 16:
            return CustomSoundsProduct.class;
         case 65663:
            return PowerControlDevice.class;
         case 128:
            return PowerControlFeature.class;
         case 65599:
            return PedalRfDevice.class;
         case 64:
            return DalraDorProduct.class;
      }

      return null;
   }

   /**
    * initialise when creating new product
    */
   public abstract void initFields();

   /**
    * get product category
    * @return
    */
   public int getCategory()
   {
      return 0x10;
   }

   /**
    * initFields runs here, before subclass field initialisers and constructor bodies, so values
    * those assign later win. serialNumber and isNew are set afterwards, overriding anything
    * initFields put there.
    */
   public Product()
   {
      initFields();
      this.serialNumber = null;
      this.isNew = true;
   }

   /**
    * Get product type name
    * @return type name of the product
    */
   public String getTypeName()
   {
      return "Product";
   }

   /**
    * Get product display name
    * @return display name of the product
    */
   public String getDisplayName()
   {
      return "Product";
   }

   /**
    * get icon id for product list tile
    * @return icon resource id
    */
   public int getIconResId()
   {
      return R.drawable.active_sound_icon;
   }

   public int getSettingsIconResId()
   {
      return R.drawable.active_sound_icon_settings;
   }

   public int getItemNumber()
   {
      return 0;
   }

   public int getListIconResId()
   {
      return getIconResId();
   }

   public abstract JSONObject toJson();

   public abstract void readFromJson(JSONObject jObject);

   /**
    * delete product for list
    */
   public void delete()
   {
      AppDelegate.sharedPreferences.edit().remove("product_" + serialNumber).apply();
   }

   /**
    * save basic product data
    */
   public void save()
   {
      if (AppDelegate.getInstance().demoMode)
         return;



      // A serial that is null, empty or contains "DEMO_" is never stored. isNew turns false only
      // when the write happens, and apply() commits in the background.
      if (serialNumber != null && !serialNumber.isEmpty() && !serialNumber.contains("DEMO_"))
      {
         isNew = false;
         AppDelegate.logDebug("save " + this + " class: " + getClass() + " with serial: " + serialNumber);

         String productString = toJson().toString();
         AppDelegate.sharedPreferences.edit().putString("product_" + serialNumber,
                 productString).apply();
      }
   }

   @Override
   public final void finalize() throws Throwable
   {
      // Only logs when the object is finalized; it is final, so subclasses can't replace it.
      AppDelegate.logDebug("finalize product " + this);
      super.finalize();
   }
}
