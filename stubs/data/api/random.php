{"id": "4", "title": "Random", "content": [
  {"id": "105", "title": "Yellow", "image": "images/yellow.jpg", "hd_variant": "images/yellow.jpg", "thumb_variant": "images/yellow.jpg", "downloads": 2, "views": 5},
  {"id": "106", "title": "Magenta", "image": "images/magenta.jpg", "hd_variant": "images/magenta.jpg", "thumb_variant": "images/magenta.jpg", "downloads": 0, "views": 2}
]}
